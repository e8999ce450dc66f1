package fleet.workspace

import fleet.api.FindApi
import fleet.api.FindApiRemoteApiDescriptorImpl
import fleet.api.ProtocolPath
import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.api.findText
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.withDirectRpcClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class FindTextResultsCompleteTest {
  // Find in Files › Open in Tab lost the last match of a search (a.txt of five files holding charlie) and its end: the
  // results were closed as the call returned, while the matches still came through rpc (the frontend's search reaches
  // the file system's through the workspace, which passes the call and its channels on).
  @Test
  fun `a text search passed on over rpc delivers every match and its end`(): Unit = runBlocking(Dispatchers.Default) {
    val dir = Files.createTempDirectory("find")
    repeat(20) { Files.writeString(dir.resolve("f$it.txt"), "x\ncharlie $it\n") }
    val items = withTimeout(20_000) {
      coroutineScope {
        val dispatcher = ServerRequestDispatcher()
        fun <T> call(id: String, body: suspend (FindApi) -> T) = suspend {
          withDirectRpcClient(dispatcher, { Serialization() }) { client ->
            body(serviceProxy(client.asHandlerFactory()).proxy(FindApiRemoteApiDescriptorImpl, "ws", InstanceId(id)))
          }
        }
        // the workspace reaches the file system's search through a connection that outlives each call
        val fsd = CompletableDeferred<FindApi>()
        launch { call("fsd") { fsd.complete(it); awaitCancellation() }() }
        val relay = object : FindApi by InProcessFindApi(flowOf(emptyList())) {
          override suspend fun findText(projectRoot: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int,
                                        results: SendChannel<TextSearchItem>,
                                        control: ReceiveChannel<TextSearchControl>) =
            fsd.await().findText(projectRoot, query, opts, limit, results, control)
        }
        launch(start = CoroutineStart.UNDISPATCHED) {
          dispatcher.serveRpc("ws", { Serialization() }, MapServiceLocator(mapOf(
            InstanceId("fsd") to ServiceImplementation(FindApiRemoteApiDescriptorImpl, InProcessFindApi(flowOf(emptyList()))),
            InstanceId("relay") to ServiceImplementation(FindApiRemoteApiDescriptorImpl, relay))))
        }
        call("relay") { it.findText(ProtocolPath.fromNioPath(dir), "charlie", TextSearchOpts(), 100).results.toList() }()
          .also { coroutineContext.cancelChildren() }
      }
    }
    assertEquals(20, items.count { it is TextSearchItem.Add })
    assertEquals(TextSearchItem.SearchComplete, items.last())
  }
}
