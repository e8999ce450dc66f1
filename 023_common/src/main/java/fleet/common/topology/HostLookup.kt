package fleet.common.topology

import com.jetbrains.rhizomedb.entity
import fleet.api.HostId

fun hostOrNull(hostId: HostId): HostEntity? = HostEntity.hostIdAttr.entity(hostId)

/**
 * Throws when the id has no HostEntity, meaning the host is not connected to the workspace.
 */
fun host(hostId: HostId): HostEntity =
  hostOrNull(hostId) ?: error("Illegal state, file: $hostId is from the host which is not connected to the workspace")
