/*
 * Removes a backend's launch progress within one change by detaching it from the backend and
 * deleting it.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity
import fleet.plugins.dotnet.common.entities.LaunchDotnetBackendProgressEntity

class ClearBackendProgress(private val backendEntity: DotnetBackendEntity,
                           private val progress: LaunchDotnetBackendProgressEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Clearing the attribute keeps the backend from pointing at the progress deleted next.
    change.set(backendEntity, DotnetBackendEntity.progressAttr, null)
    change.delete(progress)
  }
}
