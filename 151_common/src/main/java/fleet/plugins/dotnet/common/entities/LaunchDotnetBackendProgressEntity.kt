/*
 * Declares a durable entity for dotnet backend launch progress. Like the install-progress entity,
 * it is a GlobalProgressProvider, but it has no attributes of its own.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity

import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.kernel.DurableEntityType

data class LaunchDotnetBackendProgressEntity(override val eid: Int) : GlobalProgressProvider, Entity {
  /**
   * The companion is the entity type, built from the class, its constructor reference and
   * GlobalProgressProvider.
   */
  companion object : DurableEntityType<LaunchDotnetBackendProgressEntity>(
    LaunchDotnetBackendProgressEntity::class,
    ::LaunchDotnetBackendProgressEntity,
    GlobalProgressProvider
  )

  /**
   * Returns true in every case.
   */
  override fun available(): Boolean = true

  override suspend fun pauseProgress(progressId: BackendProgressId) {
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
  }
}
