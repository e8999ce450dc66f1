/*
 * Deletes, within a change, the install progress entity found by its progress-id UID.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.util.UID

class DeleteInstallProgressByUid(private val progressInstallationUID: UID) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // The lookup yields null when no entity carries this UID, and then nothing is deleted.
    entity(InstallDotnetBackendProgressEntity.dotnetBackendProgressIdAttr,
           progressInstallationUID)?.let(changeAsync::delete)
  }
}
