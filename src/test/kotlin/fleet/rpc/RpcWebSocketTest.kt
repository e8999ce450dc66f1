package fleet.rpc

import fleet.rpc.client.RpcClient
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.client.proxy.requireServiceProxy
import fleet.rpc.client.proxy.asContextElement
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcPeer
import fleet.rpc.core.Serialization
import fleet.rpc.ktor.ktorTransportFactory
import fleet.rpc.ktor.RPC_PATH
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.ktor.cioEngine
import fleet.rpc.server.ktor.rpcEndpoint
import io.ktor.client.engine.cio.CIO
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.application.install
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.net.ServerSocket
import kotlin.test.Test
import kotlin.test.assertEquals

class RpcWebSocketTest {
  @Test
  fun `a client reaches a service served over a web socket and streams its flow in order`() {
    val serialization = Serialization()
    val port = ServerSocket(0).use { it.localPort }
    val dispatcher = ServerRequestDispatcher()
    val engine = cioEngine(Dispatchers.Default, "127.0.0.1", port) {
      install(WebSockets)
      routing { rpcEndpoint(dispatcher) }
    }
    engine.start(wait = false)
    try {
      val result = runBlocking(Dispatchers.Default) {
        withTimeout(20_000) {
          coroutineScope {
            val server = launch(start = CoroutineStart.UNDISPATCHED) {
              dispatcher.serveRpc("workspace", { serialization },
                                  MapServiceLocator(mapOf(InstanceId("calc") to ServiceImplementation(remoteApiDescriptor<CalcApi>(), CalcImpl()))))
            }
            val transport = ktorTransportFactory(CIO.create()) { "ws://127.0.0.1:$port$RPC_PATH" }
            val peer = RpcPeer(transport.connect(this), serialization, this)
            val proxy = RpcClient(peer).asHandlerFactory().serviceProxy()
            val values = withContext(proxy.asContextElement()) {
              val api = requireServiceProxy().proxy(remoteApiDescriptor<CalcApi>(), "workspace", InstanceId("calc"))
              api.add(20, 22) to api.count(50).toList()
            }
            peer.shutdown()
            server.cancel()
            values
          }
        }
      }
      assertEquals(42 to (1..50).toList(), result)
    }
    finally {
      engine.stop(100, 1000)
    }
  }
}
