package fleet.rpc.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Opens a new connection each time it is asked; the connection lives in [scope]. */
fun interface FleetTransportFactory {
  suspend fun connect(scope: CoroutineScope): RpcTransport
}

/**
 * The same connections, but while [state] says [DebugConnectionState.Disconnect] none is opened
 * and the open one is dropped (to try out how clients live through a lost connection).
 */
fun FleetTransportFactory.debugDisconnect(state: StateFlow<DebugConnectionState>): FleetTransportFactory {
  val inner = this
  return FleetTransportFactory { scope ->
    state.first { it == DebugConnectionState.Connect }
    val transport = inner.connect(scope)
    val incoming = Channel<String>(Channel.UNLIMITED)
    val watcher = scope.launch {
      state.first { it == DebugConnectionState.Disconnect }
      incoming.close(RpcException("Disconnected on purpose"))
      transport.outgoing.close()
    }
    scope.launch {
      try {
        for (message in transport.incoming) incoming.send(message)
        incoming.close()
      }
      catch (e: Throwable) {
        incoming.close(e)
      }
      finally {
        watcher.cancel()
      }
    }
    RpcTransport(incoming, transport.outgoing)
  }
}
