package fleet.rpc.client

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.ConnectionStatus
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcPeer
import fleet.rpc.core.Serialization
import fleet.rpc.core.TransportStats
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * A client that keeps a connection open through its transport, opening a new one whenever it is
 * lost. Calls made while it is not connected wait for the connection; calls that were under way
 * when it was lost fail with [RpcClientDisconnectedException] (which [durable] blocks restart on).
 */
class FleetClient internal constructor(val clientId: ClientId) : AbstractCoroutineContextElement(FleetClient), IRpcClient {
  internal val status = MutableStateFlow<ConnectionStatus<IRpcClient>>(ConnectionStatus.Connecting())
  val connectionStatus: StateFlow<ConnectionStatus<IRpcClient>> = status.asStateFlow()
  val stats: MutableStateFlow<TransportStats> = MutableStateFlow(TransportStats())

  override suspend fun call(route: String, serviceId: InstanceId, descriptor: RemoteApiDescriptor<*>, method: String, args: Array<Any?>): Any? {
    val connected = status.filterIsInstance<ConnectionStatus.Connected<IRpcClient>>().first()
    return connected.value.call(route, serviceId, descriptor, method, args)
  }

  val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure> get() = asHandlerFactory()

  fun asServiceProxy(): ServiceProxy = serviceProxy(invocationHandlerFactory)

  companion object : CoroutineContext.Key<FleetClient>
}

/** Runs [body] with a [FleetClient] for [clientId] (also in its coroutine context) connected through [transport]. */
suspend fun <T> withFleetClient(
  clientId: ClientId,
  transport: FleetTransportFactory,
  serializationProvider: () -> Serialization,
  interceptor: RpcInterceptor = RpcInterceptor,
  body: suspend CoroutineScope.(FleetClient) -> T,
): T = coroutineScope {
  val client = FleetClient(clientId)
  val connector = launch {
    var attempt = 0
    while (true) {
      try {
        coroutineScope {
          val peer = RpcPeer(transport.connect(this), serializationProvider(), this)
          attempt = 0
          client.status.value = ConnectionStatus.Connected(RpcClient(peer, interceptor))
          peer.job.join()
          peer.shutdown()
        }
        client.status.value = ConnectionStatus.TemporarilyDisconnected(null)
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Throwable) {
        client.status.value = ConnectionStatus.TemporarilyDisconnected(e)
      }
      attempt++
      delay((50L shl attempt.coerceAtMost(5)).coerceAtMost(2000L))
      client.status.value = ConnectionStatus.Connecting(attempt)
    }
  }
  try {
    withContext(client) { body(client) }
  }
  finally {
    connector.cancel()
  }
}
