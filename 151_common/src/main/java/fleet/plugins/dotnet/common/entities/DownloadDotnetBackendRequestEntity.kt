/*
 * A durable entity recording a request to download the .NET backend for one host. The host id is
 * indexed, so requests can be found by host.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.api.HostId
import fleet.kernel.DurableEntityType

data class DownloadDotnetBackendRequestEntity(override val eid: Int) : Entity {

  val hostId: HostId by hostIdAttr

  companion object : DurableEntityType<DownloadDotnetBackendRequestEntity>(
    DownloadDotnetBackendRequestEntity::class,
    ::DownloadDotnetBackendRequestEntity,
  ) {
    val hostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.INDEXED)
  }
}
