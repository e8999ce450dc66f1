/*
 * Function object that stores the given UID as dotnetBackendProgressId on a newly created
 * install-progress entity.
 */
package fleet.plugins.dotnet.workspace

import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.util.UID

internal class ProgressIdSetter(private val progressInstallationUID: UID) : (InstallDotnetBackendProgressEntity) -> Unit {
  override fun invoke(newShared: InstallDotnetBackendProgressEntity) {
    newShared.dotnetBackendProgressId = progressInstallationUID
  }
}
