/*
 * Keeps a local mirror of the remote FSD topology. Inside durable it subscribes to the topology
 * service over the FSD route and turns each Reset, Put or Remove update into a change run with a
 * dedicated closure object. Whenever the subscription ends, normally or by exception, every entity
 * listed in endpointsHolder is deleted in a shared change, but only while the coroutine is still
 * active.
 */
package fleet.supervisor.impl.ship

import fleet.api.topology.ProcessId
import fleet.api.topology.TOPOLOGY_SERVICE_ID
import fleet.api.topology.TopologyApi
import fleet.api.topology.TopologyUpdate
import fleet.dock.connectors.FsdServerParams
import fleet.kernel.change
import fleet.kernel.shared
import fleet.rpc.client.FleetClient
import fleet.rpc.client.durable
import fleet.rpc.remoteApiDescriptor
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private val logger = KLoggers.logger("fleet.supervisor.impl.ship.RemoteFsd")

internal class RemoteFsdRemoteFsdWorkerClosure2x2x1(
  private val fleetClient: FleetClient,
  private val endpointsHolder: RemoteFsdEndpointsEntity,
  private val staticProcessId: ProcessId,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    durable {
      try {
        val serviceProxy = fleetClient.asServiceProxy()
        val topologyApi = serviceProxy.proxy(remoteApiDescriptor<TopologyApi>(), FsdServerParams.FSD_SERVER_ROUTE, TOPOLOGY_SERVICE_ID)
        // Collect suspends for as long as the stream runs; updates are applied one at a time, in
        // arrival order, each in its own change.
        topologyApi.subscribe().collect { topologyUpdate ->
          if (logger.isInfoEnabled) {
            logger.info("Received remote topology update: $topologyUpdate")
          }
          when (topologyUpdate) {
            is TopologyUpdate.Reset -> change(RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x2(endpointsHolder, topologyUpdate, staticProcessId, fleetClient))

            is TopologyUpdate.Put -> change(RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x3(topologyUpdate, staticProcessId, fleetClient, endpointsHolder))

            is TopologyUpdate.Remove -> change(RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x4(topologyUpdate))
          }
        }
      }
      catch (e: Throwable) {
        // drop the mirrored remote endpoints when the subscription ends
        if (isActive) {
          change {
            shared {
              endpointsHolder.endpoints.forEach { delete(it) }
            }
          }
        }
        // Rethrown after cleanup so the failure still reaches durable and the caller.
        throw e
      }
      if (isActive) {
        change {
          shared {
            endpointsHolder.endpoints.forEach { delete(it) }
          }
        }
      }
    }
  }
}
