package fleet.rpc.server

import fleet.rpc.client.IRpcClient
import fleet.rpc.client.RpcClient
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.client.RpcServiceNotReady
import fleet.rpc.core.RpcMessage
import fleet.rpc.core.RpcPeer
import fleet.rpc.core.RpcTransport
import fleet.rpc.core.Serialization
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.ConcurrentHashMap

/** Where servers put up the services of their routes, and where connections bring their calls. */
interface RequestDispatcher {
  /** Answers calls to [route] with the services [serviceLocator] finds, until cancelled. */
  suspend fun serveRpc(
    route: Any,
    requestResponseIo: () -> Serialization,
    serviceLocator: RpcServiceLocator,
    middleware: RpcExecutorMiddleware = RpcExecutorMiddleware,
  )

  /** Answers the calls that come in over [transport] until it closes. */
  suspend fun serveConnection(transport: RpcTransport, serialization: Serialization, body: suspend CoroutineScope.(RpcPeer) -> Unit = {})
}

suspend fun serveRpc(
  requestDispatcher: RequestDispatcher,
  route: Any,
  requestResponseIo: () -> Serialization,
  serviceLocator: RpcServiceLocator,
  middleware: RpcExecutorMiddleware = RpcExecutorMiddleware,
) = requestDispatcher.serveRpc(route, requestResponseIo, serviceLocator, middleware)

/** A dispatcher that routes each call to the server registered for the call's route. */
class ServerRequestDispatcher(private val connections: ActiveConnections? = null) : RequestDispatcher {
  /** A served route; its calls run in [context], that of the coroutine serving it (its kernel, its user, …). */
  private class Server(val serialization: () -> Serialization, val serviceLocator: RpcServiceLocator, val middleware: RpcExecutorMiddleware,
                       val context: CoroutineContext)

  private val servers = ConcurrentHashMap<String, Server>()

  override suspend fun serveRpc(
    route: Any,
    requestResponseIo: () -> Serialization,
    serviceLocator: RpcServiceLocator,
    middleware: RpcExecutorMiddleware,
  ) {
    val key = route.toString()
    val context = currentCoroutineContext().minusKey(Job)
    check(servers.putIfAbsent(key, Server(requestResponseIo, serviceLocator, middleware, context)) == null) { "Route $route is already served" }
    connections?.connected(key, EndpointKind.Provider)
    try {
      awaitCancellation()
    }
    finally {
      servers.remove(key)
      connections?.disconnected(key, EndpointKind.Provider)
    }
  }

  private val bannedRoutes = MutableStateFlow<Set<UID>>(emptySet())

  /** Cuts [route] off: calls to it are refused, as if it were not served, until [unban]. */
  suspend fun ban(route: UID) {
    bannedRoutes.update { it + route }
  }

  suspend fun unban(route: UID) {
    bannedRoutes.update { it - route }
  }

  /** The banned routes, now and at every change. */
  fun banned(): Flow<Set<UID>> = bannedRoutes

  /** Answers [request] with the server of its route. */
  suspend fun execute(peer: RpcPeer, request: RpcMessage.CallRequest): RpcMessage {
    if (bannedRoutes.value.any { it.toString() == request.route }) throw RpcServiceNotReady("Route ${request.route} is banned")
    val server = servers[request.route] ?: throw RpcServiceNotReady("No server for route ${request.route}")
    return withContext(server.context) {
      server.middleware.execute(request) { r ->
        val service = server.serviceLocator.resolve(r.service) ?: throw RpcServiceNotReady("Service ${r.service} is not served on route ${r.route}")
        peer.execute(r, service.remoteApiDescriptor, service.impl, server.serialization())
      }
    }
  }

  override suspend fun serveConnection(transport: RpcTransport, serialization: Serialization, body: suspend CoroutineScope.(RpcPeer) -> Unit) {
    coroutineScope {
      val peer = RpcPeer(transport, serialization, this) { request -> execute(this, request) }
      try {
        body(peer)
        peer.job.join()
      }
      finally {
        peer.shutdown()
      }
    }
  }
}

/** Runs [body] with a client whose calls reach [requestDispatcher] through an in-memory connection. */
suspend fun <T> withDirectRpcClient(
  requestDispatcher: RequestDispatcher,
  serialization: () -> Serialization,
  interceptor: RpcInterceptor = RpcInterceptor,
  body: suspend CoroutineScope.(IRpcClient) -> T,
): T = coroutineScope {
  val (clientEnd, serverEnd) = RpcTransport.pair()
  val server = launch { requestDispatcher.serveConnection(serverEnd, serialization()) }
  val peer = RpcPeer(clientEnd, serialization(), this)
  try {
    body(RpcClient(peer, interceptor))
  }
  finally {
    peer.shutdown()
    server.cancel()
  }
}
