package fleet.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Mixin
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import kotlinx.serialization.builtins.ListSerializer

/**
 * provides access to backend progresses
 */
interface GlobalProgressProvider : LegacyEntity {
  companion object : Mixin<GlobalProgressProvider>(GlobalProgressProvider::class) {
    /** The attribute the legacy property [progresses] is stored in (same ident "<class>/progresses"). */
    val progressesAttr = optionalValue("progresses", ListSerializer(BackendProgress.serializer()))
  }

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
