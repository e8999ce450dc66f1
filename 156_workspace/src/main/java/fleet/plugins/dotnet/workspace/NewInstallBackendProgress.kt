/*
 * Creates an install progress entity tagged with the given UID, so DeleteInstallProgressByUid can
 * later find it through the same attribute.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.util.UID

class NewInstallBackendProgress(private val progressInstallationUID: UID) : (ChangeScope) -> InstallDotnetBackendProgressEntity {
  override fun invoke(withDefaultPart: ChangeScope): InstallDotnetBackendProgressEntity =
    withDefaultPart.new(InstallDotnetBackendProgressEntity) {
      // The UID is the only attribute set here.
      it[InstallDotnetBackendProgressEntity.dotnetBackendProgressIdAttr] = progressInstallationUID
    }
}
