/*
 * Applies a TopologyUpdate.Reset inside a shared change, first deleting every endpoint the holder
 * has recorded. It then registers each provider in the reset through putProvider, using the fixed
 * process id and this client.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.topology.ProcessId
import fleet.api.topology.TopologyUpdate
import fleet.kernel.shared
import fleet.rpc.client.FleetClient
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity

internal class RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x2(
  private val endpointsHolder: RemoteFsdEndpointsEntity,
  private val update: TopologyUpdate,
  private val staticProcessId: ProcessId,
  private val fleetClient: FleetClient,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.shared {
      // a reset replaces every endpoint registered so far
      endpointsHolder.endpoints.forEach {
        delete(it)
      }
      (update as TopologyUpdate.Reset).providers.forEach { (providerId, provider) ->
        putProvider(providerId, provider, staticProcessId, fleetClient, endpointsHolder)
      }
    }
  }
}
