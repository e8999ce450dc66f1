/*
 * Transaction body that removes the install-progress entity whose progress id matches the captured
 * UID.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.util.UID

internal class DotnetBackendInstallerInstallBackendClosure4x1(private val progressInstallationUID: UID) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    // When no entity has that id, lookupOne yields null and nothing is deleted, so running this
    // again does no harm.
    lookupOne(InstallDotnetBackendProgressEntity::dotnetBackendProgressId, progressInstallationUID)?.let { p1.delete(it) }
  }
}
