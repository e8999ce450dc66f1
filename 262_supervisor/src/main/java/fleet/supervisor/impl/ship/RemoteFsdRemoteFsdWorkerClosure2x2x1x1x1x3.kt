/*
 * Applies a TopologyUpdate.Put by registering its one provider through putProvider in a shared
 * change. Endpoints already on the holder stay in place.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.topology.ProcessId
import fleet.api.topology.TopologyUpdate
import fleet.kernel.shared
import fleet.rpc.client.FleetClient
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity

internal class RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x3(
  private val update: TopologyUpdate,
  private val staticProcessId: ProcessId,
  private val fleetClient: FleetClient,
  private val endpointsHolder: RemoteFsdEndpointsEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      // The cast requires a Put; after it, update is smart-cast, so update.provider needs no
      // second cast.
      putProvider(
        (update as TopologyUpdate.Put).providerId,
        update.provider,
        staticProcessId,
        fleetClient,
        endpointsHolder
      )
    }
  }
}
