package fleet.plugins.dotnet.common.entities

import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.kernel.SharedEntity

interface LaunchDotnetBackendProgressEntity : GlobalProgressProvider, SharedEntity {
  /**
   * Always true, so this progress source is never filtered out.
   */
  override fun available(): Boolean = true

  // Progress control is not supported: pausing, resuming and cancelling do nothing.
  override suspend fun pauseProgress(progressId: BackendProgressId) {
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
  }
}
