package fleet.supervisor.impl.ship

import fleet.rpc.client.ClientId
import fleet.rpc.ktor.workspaceServerClientEndpoint
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity

/**
 * The web socket address of the remote fsd, read from the holder at each connection so that a
 * changed address is used on reconnect.
 */
internal class RemoteFsdRemoteFsdWorkerTransportClosure2x1(
  private val endpointsHolder: RemoteFsdEndpointsEntity,
  private val clientId: ClientId,
) : () -> String {
  override fun invoke(): String = workspaceServerClientEndpoint(endpointsHolder.address, clientId)
}
