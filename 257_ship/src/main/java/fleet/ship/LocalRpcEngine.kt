/*
 * Builds a local rpc engine in which a server engine on the local host and a direct in-process rpc
 * client share one request dispatcher. The client's tracing handler factory and caching service
 * proxy are bundled with the server address into a LocalRpcEngine for body. withLocalTopology runs
 * a topology collector job next to a body inside a supervisor scope.
 */
package fleet.ship

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.workspace.RealAddress
import kotlinx.coroutines.Deferred
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.caching
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.client.proxy.tracing
import fleet.rpc.core.Serialization
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.tracing.spannedScope
import fleet.util.NetUtils
import fleet.util.UID
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.use
import fleet.workspace.withServerEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

data class LocalRpcEngine(
  val realAddress: Deferred<RealAddress>,
  val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  val serviceProxy: ServiceProxy,
  val activeConnections: ActiveConnections = ActiveConnections(),
)

suspend fun withLocalRpcEngine(
  serialization: () -> Serialization,
  port: Int,
  body: suspend CoroutineScope.(LocalRpcEngine) -> Unit,
) {
  spannedScope("withLocalRpcEngine") {
    // The same connections object goes to the dispatcher and into the engine, so activeConnections
    // holds the dispatcher's connections rather than the fresh default instance.
    val connections = ActiveConnections()
    val requestDispatcher = ServerRequestDispatcher(connections)
    val engineHandle = resource { cc ->
      withServerEngine(NetUtils.localHost(), port, requestDispatcher) { realAddress ->
        cc(realAddress)
      }
    }.async()
    // body receives the server address only as a Deferred and must await it; the engine resource
    // stays open for the whole use block.
    engineHandle.use { realAddressDeferred ->
      withDirectRpcClient(requestDispatcher, serialization, RpcInterceptor) { rpcClient ->
        val invocationHandlerFactory = rpcClient.asHandlerFactory().tracing()
        val engine = LocalRpcEngine(realAddress = realAddressDeferred,
                                    invocationHandlerFactory = invocationHandlerFactory,
                                    serviceProxy = serviceProxy(invocationHandlerFactory).caching(),
                                    activeConnections = connections)
        body(engine)
      }
    }
  }
}

suspend fun withLocalTopology(route: UID, serviceProxy: ServiceProxy, invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>, body: suspend CoroutineScope.() -> Unit) {
  // supervisorScope returns only after the launched job completes, and a failure of that job alone
  // does not cancel the scope.
  supervisorScope {
    // the topology collector runs alongside the body for as long as the body is active
    launch(block = LocalRpcEngineWithLocalTopologyClosure2x1(serviceProxy, invocationHandlerFactory, route))
      .use(LocalRpcEngineWithLocalTopologyClosure2x2(body))
  }
}
