/*
 * Adapts an RPC client into a LocalConnection and runs the captured body with it in the caller's
 * scope.
 */
package fleet.ship

import fleet.rpc.client.IRpcClient
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.caching
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.client.proxy.tracing
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import kotlinx.coroutines.CoroutineScope

internal class FsdServerShipLauncherWithServerRequestDispatcherClosure2x2(
    private val body: suspend CoroutineScope.(LocalConnection) -> Unit,
    private val requestDispatcher: ServerRequestDispatcher,
    private val connections: ActiveConnections,
) : suspend (CoroutineScope, IRpcClient) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, rpcClient: IRpcClient) {
    // Tracing wraps the raw handler, so calls made through the proxy below pass through tracing
    // before they reach the client.
    val invocationHandler = rpcClient.asHandlerFactory().tracing()
    val cachingClient = serviceProxy(invocationHandler).caching()

    // The dispatcher and connections pass through unchanged, and only the service proxy comes from
    // this client.
    body(scope, LocalConnection(
      requestDispatcher = requestDispatcher,
      serviceProxy = cachingClient,
      activeConnections = connections
    ))
  }
}
