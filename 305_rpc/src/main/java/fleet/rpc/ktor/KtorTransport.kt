package fleet.rpc.ktor

import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.RpcTransport
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.websocket.DefaultWebSocketSession
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

const val RPC_PATH: String = "/rpc"

/** Connections to the web socket at [endpoint], one rpc message a text frame. */
fun ktorTransportFactory(engine: HttpClientEngine, endpoint: () -> String): FleetTransportFactory {
  val client = HttpClient(engine) { install(WebSockets) }
  return FleetTransportFactory { scope -> client.webSocketSession(endpoint()).asTransport(scope) }
}

/**
 * The frames of this session as an rpc transport; closing the outgoing side closes the session.
 * [onReceive] and [onSend] see each message that passes.
 */
fun DefaultWebSocketSession.asTransport(scope: CoroutineScope, onReceive: (String) -> Unit = {}, onSend: (String) -> Unit = {}): RpcTransport {
  val session = this
  val incoming = Channel<String>(Channel.UNLIMITED)
  val outgoing = Channel<String>(Channel.UNLIMITED)
  scope.launch {
    try {
      for (frame in session.incoming) if (frame is Frame.Text) incoming.send(frame.readText().also(onReceive))
      incoming.close()
    }
    catch (e: Throwable) {
      incoming.close(e)
    }
  }
  scope.launch {
    try {
      for (message in outgoing) session.send(Frame.Text(message.also(onSend)))
    }
    finally {
      session.close()
    }
  }
  return RpcTransport(incoming, outgoing)
}
