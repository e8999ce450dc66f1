/*
 * Registers supervisors as database entities and finds the host entity for a supervisor and host
 * id.
 */
package fleet.supervisor.api

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.supervisor.impl.ship.ShipHostSupervisorEntity
import fleet.util.openmap.SerializedValue

fun <H> ShipHostSupervisor<*, H, *, *>.shipHostEntity(hostId: H): ShipHostEntity? =
  ShipHostEntity.bySupervisorKey(key).find { it.hostId == SerializedValue.fromDeserializedValue(hostId, hostIdSerializer) }

@ContributionPoint
fun ContributionScope.shipHostSupervisor(supervisor: ShipHostSupervisor<*, *, *, *>) {
  new(ShipHostSupervisorEntity) { e ->
    e.set(ShipHostSupervisorEntity.Key, supervisor.key)
    e.set(ShipHostSupervisorEntity.Supervisor, supervisor as ShipHostSupervisor<Any, Any, Any, Any>)
    // The name of the loaded plugin entity with the contributor scope's key, or null when no such
    // entity exists.
    e.set(ShipHostSupervisorEntity.Bundle, entity(LoadedPluginEntity.keyAttr, contributorScope.key)?.name)
  }
}
