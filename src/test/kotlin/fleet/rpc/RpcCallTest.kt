package fleet.rpc

import fleet.rpc.client.RpcClient
import fleet.rpc.client.RpcClientException
import fleet.rpc.client.RpcServiceNotReady
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.RpcPeer
import fleet.rpc.core.RpcTransport
import fleet.rpc.core.Serialization
import fleet.rpc.core.toRpc
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.withDirectRpcClient
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

@Rpc
interface CalcApi : RemoteApi<Unit> {
  suspend fun add(a: Int, b: Int): Int
  suspend fun fail(message: String): Int
  suspend fun count(n: Int): Flow<Int>
  suspend fun chunks(n: Int): List<RpcFlow<String>>
  suspend fun upper(input: ReceiveChannel<String>, output: SendChannel<String>)
}


class CalcApiClientStub(val invocationHandler: suspend (name: String, args: Array<Any?>) -> Any?) : CalcApi {
  override suspend fun add(a: Int, b: Int): Int = invocationHandler("add", arrayOf(a, b)) as Int
  override suspend fun fail(message: String): Int = invocationHandler("fail", arrayOf(message)) as Int
  @Suppress("UNCHECKED_CAST")
  override suspend fun count(n: Int): Flow<Int> = invocationHandler("count", arrayOf(n)) as Flow<Int>
  @Suppress("UNCHECKED_CAST")
  override suspend fun chunks(n: Int): List<RpcFlow<String>> = invocationHandler("chunks", arrayOf(n)) as List<RpcFlow<String>>
  override suspend fun upper(input: ReceiveChannel<String>, output: SendChannel<String>) {
    invocationHandler("upper", arrayOf(input, output))
  }
}

object CalcApiRemoteApiDescriptorImpl : RemoteApiDescriptor<CalcApi> {
  override val apiFqn: String = "fleet.rpc.CalcApi"
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "add" -> RpcSignature("add", arrayOf(ParameterDescriptor("a", RemoteKind.Data(Int.serializer())),
                                         ParameterDescriptor("b", RemoteKind.Data(Int.serializer()))), RemoteKind.Data(Int.serializer()))
    "fail" -> RpcSignature(name = "fail", parameterDescriptors = arrayOf(ParameterDescriptor(name = "message", kind = RemoteKind.Data(String.serializer()))),
                           returnValue = RemoteKind.Data(Int.serializer()))
    "count" -> RpcSignature("count", arrayOf(ParameterDescriptor("n", RemoteKind.Data(Int.serializer()))),
                            RemoteKind.Flow(RemoteKind.Data(Int.serializer()), fast = false))
    "chunks" -> RpcSignature("chunks", arrayOf(ParameterDescriptor("n", RemoteKind.Data(Int.serializer()))),
                             RemoteKind.Data(ListSerializer(RpcFlow.serializer(String.serializer()))))
    "upper" -> RpcSignature("upper", arrayOf(ParameterDescriptor("input", RemoteKind.ReceiveChannel(RemoteKind.Data(String.serializer()), false)),
                                             ParameterDescriptor("output", RemoteKind.SendChannel(RemoteKind.Data(String.serializer()), false))),
                            RemoteKind.Data(Unit.serializer()))
    else -> error("CalcApi does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: CalcApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "add" -> impl.add(args[0] as Int, args[1] as Int)
    "fail" -> impl.fail(args[0] as String)
    "count" -> impl.count(args[0] as Int)
    "chunks" -> impl.chunks(args[0] as Int)
    "upper" -> impl.upper(args[0] as ReceiveChannel<String>, args[1] as SendChannel<String>)
    else -> error("CalcApi does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): CalcApi = CalcApiClientStub(proxy)
}

class CalcImpl : CalcApi {
  override suspend fun add(a: Int, b: Int): Int = a + b
  override suspend fun fail(message: String): Int = throw IllegalStateException(message)
  override suspend fun count(n: Int): Flow<Int> = (1..n).asFlow()
  override suspend fun chunks(n: Int): List<RpcFlow<String>> = (1..n).map { i -> List(i) { "$i" }.asFlow().toRpc() }
  override suspend fun upper(input: ReceiveChannel<String>, output: SendChannel<String>) {
    for (s in input) output.send(s.uppercase())
    output.close()
  }
}

/** An rpc interface with no generated descriptor. */
@Rpc
interface GreeterApi : RemoteApi<Unit> {
  suspend fun greet(name: String, times: Int): String
  suspend fun letters(word: String): Flow<String>
}

class GreeterImpl : GreeterApi {
  override suspend fun greet(name: String, times: Int): String = "hello $name".repeat(times)
  override suspend fun letters(word: String): Flow<String> = word.map { it.toString() }.asFlow()
}

/** Values that only a serializers module knows how to write. */
interface Shape

@kotlinx.serialization.Serializable
data class Square(val side: Int) : Shape

@Rpc
interface ShapesApi : RemoteApi<Unit> {
  suspend fun shapes(n: Int): Flow<Shape>
}

/** A service that sends a remote object, as the workspace's RenameApi sends its rename session. */
@Rpc
interface SessionsApi : RemoteApi<Unit> {
  suspend fun open(): ServedSession
}

@Rpc
interface ServedSession : fleet.rpc.core.RemoteObject, RemoteApi<Unit> {
  suspend fun servedIn(): String
}

class RpcCallTest {
  private val route = "workspace"
  private val serviceId = InstanceId("calc")
  private val serialization = Serialization()

  private fun dispatcherScope(scope: CoroutineScope): ServerRequestDispatcher {
    val dispatcher = ServerRequestDispatcher()
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
      dispatcher.serveRpc(route, { serialization },
                          MapServiceLocator(mapOf(serviceId to ServiceImplementation(remoteApiDescriptor<CalcApi>(), CalcImpl()))))
    }
    return dispatcher
  }

  private fun <T> withCalc(body: suspend CoroutineScope.(CalcApi) -> T): T = runBlocking(Dispatchers.Default) {
    withTimeout(10_000) {
      coroutineScope {
        val dispatcher = dispatcherScope(this)
        try {
          withDirectRpcClient(dispatcher, { serialization }) { client ->
            body(serviceProxy(client.asHandlerFactory()).proxy(remoteApiDescriptor<CalcApi>(), route, serviceId))
          }
        }
        finally {
          coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
        }
      }
    }
  }

  @Test
  fun `a call through the client stub reaches the registered implementation and returns its result`() {
    assertEquals(5, withCalc { it.add(2, 3) })
  }

  @Test
  fun `an rpc interface without a generated descriptor is called through one read from its functions`(): Unit = runBlocking(Dispatchers.Default) {
    withTimeout(10_000) {
      coroutineScope {
        val dispatcher = ServerRequestDispatcher()
        val server = launch(start = CoroutineStart.UNDISPATCHED) {
          dispatcher.serveRpc(route, { serialization },
                              MapServiceLocator(mapOf(serviceId to ServiceImplementation(remoteApiDescriptor<GreeterApi>(), GreeterImpl()))))
        }
        withDirectRpcClient(dispatcher, { serialization }) { client ->
          val api = serviceProxy(client.asHandlerFactory()).proxy(remoteApiDescriptor<GreeterApi>(), route, serviceId)
          assertEquals("hello bobhello bob", api.greet("bob", 2))
          assertEquals(listOf("a", "b"), api.letters("ab").toList())
        }
        server.cancel()
      }
    }
  }

  @Test
  fun `the streams of a call are written with the serialization of its route`(): Unit = runBlocking(Dispatchers.Default) {
    withTimeout(10_000) {
      coroutineScope {
        val shapes = Serialization(SerializersModule { polymorphic(Shape::class) { subclass(Square::class, Square.serializer()) } })
        val impl = object : ShapesApi {
          override suspend fun shapes(n: Int): Flow<Shape> = (1..n).map { Square(it) }.asFlow()
        }
        val dispatcher = ServerRequestDispatcher()
        launch(start = CoroutineStart.UNDISPATCHED) {
          dispatcher.serveRpc(route, { shapes }, MapServiceLocator(mapOf(serviceId to ServiceImplementation(remoteApiDescriptor<ShapesApi>(), impl))))
        }
        // the connection itself is served with a serialization that knows no shapes
        val (clientEnd, serverEnd) = RpcTransport.pair()
        launch { dispatcher.serveConnection(serverEnd, serialization) }
        val peer = RpcPeer(clientEnd, shapes, this)
        val api = serviceProxy(RpcClient(peer).asHandlerFactory()).proxy(remoteApiDescriptor<ShapesApi>(), route, serviceId)
        assertEquals(listOf(Square(1), Square(2)), api.shapes(2).toList())
        peer.shutdown()
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }

  // A rename session of the workspace read its database in a call of the frontend: "No database is bound to this thread",
  // as the calls of remote objects ran in the connection's scope, not in the context of the service that sent them.
  @Test
  fun `a remote object that a call sends is served in the context of the route of that call`(): Unit = runBlocking(Dispatchers.Default) {
    withTimeout(10_000) {
      coroutineScope {
        val dispatcher = ServerRequestDispatcher()
        val sessions = object : SessionsApi {
          override suspend fun open(): ServedSession = object : ServedSession {
            override suspend fun servedIn(): String = currentCoroutineContext()[CoroutineName]?.name.orEmpty()
          }
        }
        val server = launch(CoroutineName("the route's kernel"), start = CoroutineStart.UNDISPATCHED) {
          dispatcher.serveRpc(route, { serialization }, MapServiceLocator(mapOf(serviceId to ServiceImplementation(remoteApiDescriptor<SessionsApi>(), sessions))))
        }
        withDirectRpcClient(dispatcher, { serialization }) { client ->
          val api = serviceProxy(client.asHandlerFactory()).proxy(remoteApiDescriptor<SessionsApi>(), route, serviceId)
          assertEquals("the route's kernel", api.open().servedIn())
        }
        server.cancel()
      }
    }
  }

  @Test
  fun `a failure of the implementation comes back as an rpc client exception`() {
    val e = withCalc { api -> assertFailsWith<RpcClientException> { api.fail("boom") } }
    assertTrue(e.message!!.contains("boom"))
    assertEquals(IllegalStateException::class.java.name, e.remoteClassName)
  }

  @Test
  fun `a call to a service nobody serves fails with service not ready`() {
    runBlocking(Dispatchers.Default) {
      withTimeout(10_000) {
        withDirectRpcClient(ServerRequestDispatcher(), { serialization }) { client ->
          val api = serviceProxy(client.asHandlerFactory()).proxy(remoteApiDescriptor<CalcApi>(), route, serviceId)
          assertFailsWith<RpcServiceNotReady> { api.add(1, 1) }
        }
      }
    }
  }

  @Test
  fun `streams inside results and channel arguments arrive in order and end`() {
    val (chunks, upper) = withCalc { api ->
      val chunks = api.chunks(3).map { it.toList() }
      val input = Channel<String>(Channel.UNLIMITED)
      val output = Channel<String>(Channel.UNLIMITED)
      listOf("a", "b", "c").forEach { input.send(it) }
      input.close()
      api.upper(input, output)
      chunks to output.toList()
    }
    assertEquals(listOf(listOf("1"), listOf("2", "2"), listOf("3", "3", "3")), chunks)
    assertEquals(listOf("A", "B", "C"), upper)
  }

  @Test
  fun `a flow result crosses a local socket in order and ends`() {
    val values = runBlocking(Dispatchers.Default) {
      withTimeout(10_000) {
        coroutineScope {
          val dispatcher = dispatcherScope(this)
          val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
          val accepted = launch(Dispatchers.IO) {
            val socket = runCatching { server.accept() }.getOrNull() ?: return@launch
            dispatcher.serveConnection(RpcTransport.socket(this, socket), serialization)
          }
          val socket = Socket(InetAddress.getLoopbackAddress(), server.localPort)
          val peer = RpcPeer(RpcTransport.socket(this, socket), serialization, this)
          val api = serviceProxy(RpcClient(peer).asHandlerFactory()).proxy(remoteApiDescriptor<CalcApi>(), route, serviceId)
          val values = api.count(100).toList()
          peer.shutdown()
          accepted.cancel()
          server.close()
          coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
          values
        }
      }
    }
    assertEquals((1..100).toList(), values)
  }
}
