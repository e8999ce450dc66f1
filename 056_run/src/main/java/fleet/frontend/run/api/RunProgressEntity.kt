/*
 * Exposes a run's progress to the global progress UI as a database entity. Cancelling stores a
 * boolean attribute, and pausing and resuming do nothing. `available` always returns true.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.kernel.change

import kotlinx.serialization.builtins.serializer

internal data class RunProgressEntity(override val eid: EID) : GlobalProgressProvider {

  companion object : EntityType<RunProgressEntity>(RunProgressEntity::class, ::RunProgressEntity, GlobalProgressProvider.Companion) {
    val CanceledAttr = requiredValue("canceled", Boolean.serializer())
  }

  val canceled: Boolean by CanceledAttr

  override fun available(): Boolean = true

  override suspend fun pauseProgress(progressId: BackendProgressId) {
    // Pausing is not supported.
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
    // Resuming is not supported.
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
    // The write happens inside a `change` transaction so that readers of `canceled` see it.
    // Cancelling again just sets true once more.
    change {
      this@RunProgressEntity[CanceledAttr] = true
    }
  }
}
