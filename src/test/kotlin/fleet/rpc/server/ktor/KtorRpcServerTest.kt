package fleet.rpc.server.ktor

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.client.RpcClient
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcPeer
import fleet.rpc.core.Serialization
import fleet.rpc.ktor.RPC_PATH
import fleet.rpc.ktor.ktorTransportFactory
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.serveRpc
import io.ktor.client.engine.cio.CIO
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals

private interface GreeterApi : RemoteApi<Unit> {
  suspend fun greet(name: String): String
}

private object GreeterDescriptor : RemoteApiDescriptor<GreeterApi> {
  override val apiFqn: String = "test.Greeter"

  override fun getSignature(methodName: String): RpcSignature =
    RpcSignature(methodName = methodName,
                 parameterDescriptors = arrayOf(ParameterDescriptor("name", RemoteKind.Data(String.serializer()))),
                 result = RemoteKind.Data(String.serializer()))

  override suspend fun call(impl: GreeterApi, methodName: String, args: Array<Any?>): Any? = impl.greet(args[0] as String)

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): GreeterApi = object : GreeterApi {
    override suspend fun greet(name: String): String = proxy("greet", arrayOf(name)) as String
  }
}

class KtorRpcServerTest {
  @Test
  fun `a server started on port 0 answers a call over its web socket`(): Unit = runBlocking {
    withTimeout(30_000) {
      val dispatcher = ServerRequestDispatcher()
      val impl = object : GreeterApi {
        override suspend fun greet(name: String): String = "hello $name"
      }
      val services = MapServiceLocator(mapOf(InstanceId("greeter") to ServiceImplementation(GreeterDescriptor, impl)))
      val server = launch(start = CoroutineStart.UNDISPATCHED) { serveRpc(dispatcher, "workspace", { Serialization() }, services) }
      val answer = ktorRpcServer("127.0.0.1", 0, dispatcher) {}.use { connector ->
        coroutineScope {
          val transport = ktorTransportFactory(CIO.create()) { "ws://127.0.0.1:${connector.port}$RPC_PATH" }.connect(this)
          val peer = RpcPeer(transport, Serialization(), this)
          try {
            RpcClient(peer).call("workspace", InstanceId("greeter"), GreeterDescriptor, "greet", arrayOf("rpc"))
          }
          finally {
            peer.shutdown()
          }
        }
      }
      server.cancel()
      assertEquals("hello rpc", answer)
    }
  }
}
