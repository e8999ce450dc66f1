package fleet.ship.desktop

import fleet.rpc.client.ClientId
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.RpcTransport
import fleet.rpc.ktor.ktorTransportFactory
import fleet.rpc.ktor.workspaceServerClientEndpoint
import fleet.workspace.RealAddress
import io.ktor.client.engine.cio.CIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Connections to the rpc web socket of the workspace server, once its address is known, as [clientId].
 */
internal class LocalWorkspaceShipLauncherWorkspaceServerHttpTransportClosure(
  private val server: Deferred<RealAddress>,
  private val clientId: ClientId,
) : FleetTransportFactory {
  private val factory by lazy {
    ktorTransportFactory(CIO.create()) {
      @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
      workspaceServerClientEndpoint(server.getCompleted().toString(), clientId)
    }
  }

  override suspend fun connect(scope: CoroutineScope): RpcTransport {
    // Each connection waits for the server's address; a server that never starts holds it here.
    server.await()
    return factory.connect(scope)
  }
}
