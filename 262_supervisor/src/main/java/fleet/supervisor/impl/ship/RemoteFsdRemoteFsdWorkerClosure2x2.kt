package fleet.supervisor.impl.ship

import fleet.api.topology.ProcessId
import fleet.rpc.client.FleetClient
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Body run with the remote fsd's client: mirrors its topology into the holder, mirrors its services
 * and indexes contracts, until all three end.
 */
internal class RemoteFsdRemoteFsdWorkerClosure2x2(
  private val endpointsHolder: RemoteFsdEndpointsEntity,
  private val staticProcessId: ProcessId,
) : suspend (CoroutineScope, FleetClient) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, fleetClient: FleetClient) {
    coroutineScope {
      launch(block = RemoteFsdRemoteFsdWorkerClosure2x2x1(fleetClient, endpointsHolder, staticProcessId))
      launch(block = RemoteFsdRemoteFsdWorkerMirroServicesClosure2x2x1(fleetClient, endpointsHolder))
      launch(block = RemoteFsdRemoteFsdWorkerContractIndexerClosure2x2x1())
    }
  }
}
