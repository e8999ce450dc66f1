package fleet.plugins.dap.workspace

import fleet.api.FileDescriptor
import fleet.api.Os
import fleet.api.SourcePosition
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.plugins.vim.frontend.fileEditor
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.CompletionsArguments
import org.eclipse.lsp4j.debug.CompletionsResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class DapConsoleCompletionsPositionTest {
  // DAP lines and columns start at 1 (the client's initialize leaves linesStartAt1/columnsStartAt1 at their default):
  // the caret after "wo" on the second line of "hello\nworld" is line 2, column 3.
  @Test
  fun completionsAreAskedAtTheCaret(): Unit = runBlocking(KernelContextElement(Transactor())) {
    var asked: CompletionsArguments? = null
    val adapter = object : IDebugProtocolServer {
      override fun completions(args: CompletionsArguments) = CompletableFuture.completedFuture(CompletionsResponse().apply {
        asked = args
        targets = arrayOf()
      })
    }
    val document = change { fileEditor("hello\nworld", caretOffset = 8L).document }
    val backend = DapDebugBackendService(PluginScope(DapWorkspacePlugin, EmptyCoroutineContext))
    val sessionId = DebugSessionId(UID.random())
    backend.sessions[sessionId] = DebugSession(adapter, Capabilities().apply { supportsCompletionsRequest = true },
                                               SharedProjectRootEntity(0), Os.Linux,
                                               MutableStateFlow(DebugSessionState.Running), DebuggerId("LLDB"))
    val descriptor = FileDescriptor.Document(document.uid, null, null)
    backend.getCompletions(descriptor, SourcePosition(descriptor, 8L), sessionId)
    assertEquals(2 to 3, asked!!.line to asked!!.column)
  }
}
