/*
 * Declares a shared global progress provider entity that tracks installation of the dotnet backend
 * and is found by a unique UID.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Unique

import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.kernel.SharedEntity
import fleet.util.UID

interface InstallDotnetBackendProgressEntity :
  GlobalProgressProvider,
  SharedEntity {

  /**
   * Always reports itself as available.
   */
  override fun available(): Boolean = true

  @Unique
  var dotnetBackendProgressId: UID

  // Progress control is not supported: pausing, resuming and cancelling do nothing.
  override suspend fun pauseProgress(progressId: BackendProgressId) {
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
  }

}
