package fleet.workspace.topology

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.common.topology.HostEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.map

/**
 * Keeps a legacy [HostEntity] for the host of every topology endpoint: one is made, once per host id, as soon as an
 * endpoint running on that host appears (legacy service providers look their host up by id).
 */
internal suspend fun createLegacyHostEntities() {
  each(TopologyEndpointEntity).map { endpoint -> endpoint.runningOnHostId }.collect { hostId ->
    change {
      if (entity(HostEntity.hostIdAttr, hostId) == null) {
        new(HostEntity) {
          it[HostEntity.hostIdAttr] = hostId
        }
      }
    }
  }
}
