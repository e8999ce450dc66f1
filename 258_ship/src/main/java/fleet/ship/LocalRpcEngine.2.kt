/*
 * Starts an HTTP RPC server on the local host and an in-process RPC client that shares its request
 * dispatcher, then hands body a LocalRpcEngine built from both. withLocalTopology runs a topology
 * client and a connection-transacting loop as sibling coroutines, each held open through `use`
 * while body runs.
 */
package fleet.ship

import fleet.rpc.client.RpcInterceptor
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.client.proxy.caching
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.client.proxy.tracing
import fleet.rpc.core.Serialization
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.tracing.spannedScope
import fleet.util.NetUtils
import fleet.util.UID
import fleet.util.async.async
import fleet.util.async.use
import fleet.workspace.topology.transactConnections
import fleet.workspace.workspaceHttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

internal suspend fun withLocalRpcEngine(serialization: () -> Serialization, port: Int, body: suspend CoroutineScope.(LocalRpcEngine) -> Unit): Unit = spannedScope("withLocalRpcEngine") {
  // The same ActiveConnections instance goes to the dispatcher and the engine, so connections the
  // server tracks are the ones transacted later.
  val connections = ActiveConnections()
  val requestDispatcher = ServerRequestDispatcher(connections)
  // The engine gets the deferred server address rather than an awaited one, so body can start
  // before the address is available.
  workspaceHttpServer(NetUtils.localHost(), port, requestDispatcher).async().use { realAddressDeferred ->
    withDirectRpcClient(requestDispatcher, serialization, RpcInterceptor) { rpcClient ->
      val invocationHandlerFactory = rpcClient.asHandlerFactory().tracing()
      // The proxy and the engine share one tracing handler factory.
      val proxy = serviceProxy(invocationHandlerFactory).caching()
      val engine = LocalRpcEngine(realAddressDeferred, invocationHandlerFactory, proxy, connections)
      body(engine)
    }
  }
}

/**
 * supervisorScope keeps a failed launched child from cancelling its siblings or the scope.
 */
internal suspend fun withLocalTopology(route: UID, serviceProxy: ServiceProxy, invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>, activeConnections: ActiveConnections, body: suspend CoroutineScope.() -> Unit): Unit = supervisorScope {
  launch {
    runLocalTopologyClient(serviceProxy.setRoute(route), invocationHandlerFactory, route)
  }.use {
    launch {
      transactConnections(activeConnections)
    }.use {
      // Nested coroutineScope returns only after body and everything it launches have completed.
      coroutineScope(body)
    }
  }
}
