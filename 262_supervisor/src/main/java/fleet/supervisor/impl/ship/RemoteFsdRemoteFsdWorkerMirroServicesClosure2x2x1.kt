/*
 * Mirrors the client's remote services with the flag false and a filter that accepts an endpoint
 * only if it is currently listed in endpointsHolder; the passed scope is unused.
 */
package fleet.supervisor.impl.ship

import fleet.common.topology.mirrorServices
import fleet.rpc.client.FleetClient
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import kotlinx.coroutines.CoroutineScope

internal class RemoteFsdRemoteFsdWorkerMirroServicesClosure2x2x1(
  private val fleetClient: FleetClient,
  private val endpointsHolder: RemoteFsdEndpointsEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val serviceProxy = fleetClient.asServiceProxy()
    mirrorServices(serviceProxy, false) { endpoint ->
      endpoint in endpointsHolder.endpoints
    }
  }
}
