/*
 * Declares a durable entity that records an installed dotnet backend by the host it is on.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.api.HostId
import fleet.kernel.DurableEntityType

data class InstalledDotnetBackendEntity(override val eid: Int) : Entity {
  val hostId: HostId by hostIdAttr

  companion object : DurableEntityType<InstalledDotnetBackendEntity>(
    InstalledDotnetBackendEntity::class,
    ::InstalledDotnetBackendEntity
  ) {
    /**
     * The host id is required and indexed but not unique, so several entities may share one host.
     */
    val hostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.INDEXED)
  }
}
