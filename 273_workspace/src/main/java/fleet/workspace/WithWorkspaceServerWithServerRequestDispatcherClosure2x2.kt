/*
 * Prepares the RPC serving context for a local connection. The client becomes a traced handler
 * factory with a caching proxy built over it. Body then runs inside a span, with that proxy set as
 * a coroutine context element and the RPC context set up.
 */
package fleet.workspace

import fleet.common.topology.impl.setupRpcContext
import fleet.rpc.client.IRpcClient
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.asContextElement
import fleet.rpc.client.proxy.caching
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.client.proxy.tracing
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs [body] with a [LocalConnection] built on a tracing, caching proxy over the given RPC client.
 */
internal class WithWorkspaceServerWithServerRequestDispatcherClosure2x2(
  val body: suspend CoroutineScope.(LocalConnection) -> Unit,
  val requestDispatcher: ServerRequestDispatcher,
  val connections: ActiveConnections,
) : suspend (CoroutineScope, IRpcClient) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, rpcClient: IRpcClient) {
    val invocationHandler = asHandlerFactory(rpcClient).tracing()
    // The proxy is built from the traced handler, so calls through it are traced as well as
    // cached.
    val serviceProxy = invocationHandler.serviceProxy().caching()
    spannedScope("withRpcServing") {
      withContext(serviceProxy.asContextElement()) {
        setupRpcContext(invocationHandler) {
          // The connection is created only after the context element and the RPC context are in
          // place.
          val connection = LocalConnection(requestDispatcher, serviceProxy, connections, invocationHandler)
          body(this, connection)
        }
      }
    }
  }
}
