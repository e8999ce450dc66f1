/*
 * Defines a mixin for entities that publish a list of backend progresses and let callers pause,
 * resume or cancel one of them by id.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import kotlinx.serialization.builtins.ListSerializer

interface GlobalProgressProvider : Entity {
  companion object : Mixin<GlobalProgressProvider>(GlobalProgressProvider::class) {
    val ProgressesAttr = optionalValue("progresses", ListSerializer(BackendProgress.serializer()))
  }

  /**
   * Reads the stored list through ProgressesAttr, giving null when the attribute was never set.
   */
  val progresses: List<BackendProgress>?
    get() = this[ProgressesAttr]

  suspend fun pauseProgress(progressId: BackendProgressId)
  suspend fun resumeProgress(progressId: BackendProgressId)
  suspend fun cancelProgress(progressId: BackendProgressId)

  fun available(): Boolean
}
