package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.api.BackendProgress
import fleet.api.BackendProgressId

/**
 * provides access to backend progresses
 */
interface GlobalProgressProvider : LegacyEntity {
  /**
   * Null is distinct from an empty list; callers should check available() first.
   */
  var progresses: List<BackendProgress>?
  fun available(): Boolean
  /**
   * Pause, resume and cancel suspend and address a progress by its BackendProgressId.
   */
  suspend fun pauseProgress(progressId: BackendProgressId)
  suspend fun resumeProgress(progressId: BackendProgressId)
  suspend fun cancelProgress(progressId: BackendProgressId)
}
