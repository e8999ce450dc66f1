package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.delete
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.kernel.change

/**
 * A progress provider that holds its progresses itself. It cannot pause; cancelling one of its progresses
 * deletes the provider, which ends the work bound to it (see [withSimpleProgress]).
 */
interface SimpleProgressProvider : GlobalProgressProvider {
  companion object : LegacyEntityType<SimpleProgressProvider>(SimpleProgressProvider::class) {
    /**
     * A new provider holding [progress] alone, made in [changeScope].
     */
    fun new(changeScope: ChangeScope, progress: BackendProgress): SimpleProgressProvider =
      changeScope.new(SimpleProgressProvider::class) {
        progresses = listOf(progress)
      }
  }

  override fun available(): Boolean = true

  override suspend fun pauseProgress(progressId: BackendProgressId) {}

  override suspend fun resumeProgress(progressId: BackendProgressId) {}

  override suspend fun cancelProgress(progressId: BackendProgressId) {
    change {
      if (progresses?.any { it.id == progressId } == true) delete()
    }
  }

  /**
   * Replaces each progress of this provider by [transform] of it and of its index among them.
   */
  suspend fun update(transform: (BackendProgress, Int) -> BackendProgress) {
    change {
      progresses = progresses?.mapIndexed { index, progress -> transform(progress, index) }
    }
  }

  /**
   * Replaces each progress of this provider by [transform] of it (the form most callers pass as a lambda).
   */
  suspend fun update(transform: (BackendProgress) -> BackendProgress) {
    change {
      progresses = progresses?.map(transform)
    }
  }

  /**
   * Replaces each progress of this provider by [transform] of it, computed inside the change that stores the
   * result (the form the progress update classes implement). [u1] only keeps its JVM signature apart.
   */
  suspend fun update(transform: ChangeScope.(BackendProgress) -> BackendProgress, u1: Unit = Unit) {
    change {
      progresses = progresses?.map { transform(this, it) }
    }
  }
}

/**
 * Replaces each progress of this provider by [transform] of it.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
suspend fun SimpleProgressProvider.update(transform: (BackendProgress) -> BackendProgress) {
  change {
    progresses = progresses?.map(transform)
  }
}

/**
 * Replaces each progress of this provider by [transform] of it, computed inside the change that stores the result.
 */
suspend fun SimpleProgressProvider.update(transform: (ChangeScope, BackendProgress) -> BackendProgress) {
  change {
    progresses = progresses?.map { transform(this, it) }
  }
}
