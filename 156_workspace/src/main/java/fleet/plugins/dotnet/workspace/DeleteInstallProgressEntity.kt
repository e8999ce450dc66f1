/*
 * Deletes one install progress entity, held from construction, when run as a change-scope
 * function.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity

class DeleteInstallProgressEntity(private val progressEntity: InstallDotnetBackendProgressEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(progressEntity)
  }
}
