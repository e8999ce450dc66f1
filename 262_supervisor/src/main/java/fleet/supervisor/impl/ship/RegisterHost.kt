package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entities
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.util.openmap.SerializedValue

/**
 * Records [hostId] as a host of [supervisor] with [hostParams]: a host the supervisor already knows
 * keeps its entity and takes the new params.
 */
suspend fun <H, P> registerHost(supervisor: ShipHostSupervisor<*, H, P, *>, hostId: H, hostParams: P): ShipHostEntity {
  val serializedId = SerializedValue.fromDeserializedValue(hostId, supervisor.hostIdSerializer)
  val serializedParams = SerializedValue.fromDeserializedValue(hostParams, supervisor.hostParamsSerializer)
  return change {
    val existing = entities(ShipHostEntity.Supervisor, supervisor.key).firstOrNull { it.hostId == serializedId }
    if (existing != null) {
      existing[ShipHostEntity.HostParams] = serializedParams
      existing
    }
    else {
      // Kept in the supervisor's workspace storage, so the host and its recent workspaces outlive the program's run.
      shared { ShipHostEntity.new {
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
        it[ShipHostEntity.Supervisor] = supervisor.key
        it[ShipHostEntity.HostId] = serializedId
        it[ShipHostEntity.HostParams] = serializedParams
      } }
    }
  }
}

@JvmName("registerHostOf")
suspend fun <H, P> ShipHostSupervisor<*, H, P, *>.registerHost(hostId: H, hostParams: P): ShipHostEntity =
  registerHost(this, hostId, hostParams)
