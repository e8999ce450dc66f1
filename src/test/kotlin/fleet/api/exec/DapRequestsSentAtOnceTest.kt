package fleet.api.exec

import fleet.rpc.core.Blob
import java.io.InputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.debug.EvaluateArguments
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

class DapRequestsSentAtOnceTest {
  // The workspace sends its requests to a debug adapter's input from coroutines of one thread that is in runBlocking
  // (the watches evaluated at a stop): each message arrives whole, its header right before its content; LLDB's adapter
  // could not read a header followed by another one and stopped answering.
  @Test
  fun twoRequestsSentAtOnceArriveWhole(): Unit = runBlocking {
    val input = Channel<Blob>(Channel.UNLIMITED)
    val adapter = DSPLauncher.createClientLauncher(object : IDebugProtocolClient {}, InputStream.nullInputStream(), ChannelOutputStream(input)).remoteProxy
    listOf("i + 1", "total").map { launch { adapter.evaluate(EvaluateArguments().apply { expression = it; frameId = 1 }) } }.joinAll()
    input.close()
    val text = input.toList().joinToString("") { it.bytes.decodeToString() }
    assertEquals(2, Regex("Content-Length: \\d+\r\n\r\n\\{").findAll(text).count(), text)
  }
}
