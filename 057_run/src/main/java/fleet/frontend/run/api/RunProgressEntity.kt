/*
 * Run progress provider that always reports itself available and handles cancellation by setting
 * its stored canceled flag inside a kernel change.
 */
package fleet.frontend.run.api

import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.kernel.change

interface RunProgressEntity : GlobalProgressProvider {
  override fun available(): Boolean = true

  var canceled: Boolean

  /**
   * The progressId is ignored, so one cancel marks the whole entity as canceled.
   */
  override suspend fun cancelProgress(progressId: BackendProgressId) {
    change {
      canceled = true
    }
  }

  override suspend fun pauseProgress(progressId: BackendProgressId) {
    TODO("Not yet implemented")
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
    TODO("Not yet implemented")
  }
}
