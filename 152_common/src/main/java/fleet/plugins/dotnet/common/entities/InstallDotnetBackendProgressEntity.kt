package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Unique

import fleet.common.GlobalProgressProvider
import fleet.kernel.SharedEntity
import fleet.util.UID

interface InstallDotnetBackendProgressEntity :
  GlobalProgressProvider,
  SharedEntity {

  /**
   * Always reports itself as available; there is no condition to check.
   */
  override fun available(): Boolean = true

  /**
   * Unique, so at most one entity can hold a given progress id.
   */
  @Unique
  var dotnetBackendProgressId: UID

}
