/*
 * Declares a durable database entity for dotnet backend install progress. It serves as a
 * GlobalProgressProvider and carries one required UID that is unique-indexed.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.api.BackendProgressId
import fleet.common.GlobalProgressProvider
import fleet.kernel.DurableEntityType
import fleet.util.UID

data class InstallDotnetBackendProgressEntity(override val eid: Int) : GlobalProgressProvider, Entity {
  companion object : DurableEntityType<InstallDotnetBackendProgressEntity>(
    InstallDotnetBackendProgressEntity::class,
    ::InstallDotnetBackendProgressEntity,
    GlobalProgressProvider
  ) {
    /**
     * Every entity must hold this UID. Unique indexing means no two entities may share a value, so
     * one UID identifies at most one entity.
     */
    val dotnetBackendProgressIdAttr = requiredValue("dotnetBackendProgressId", UID.serializer(), Indexing.UNIQUE)
  }

  /**
   * Returns true in every case, whatever state the entity holds.
   */
  override fun available(): Boolean = true

  override suspend fun pauseProgress(progressId: BackendProgressId) {
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
  }
}
