package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.markProjectRoot
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.LineBreakpoint
import fleet.util.UID
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.debug.Breakpoint
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.SetBreakpointsArguments
import org.eclipse.lsp4j.debug.SetBreakpointsResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class DapUnverifiedBreakpointKeptTest {
  // LLDB's adapter answers a breakpoint in a file its program lacks (main.rs to a session attached to a C loop) as not
  // verified, at the line asked for: the user's breakpoint was deleted from the gutter and the Breakpoints tool.
  @Test
  fun aBreakpointTheAdapterDoesNotVerifyStays(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val adapter = object : IDebugProtocolServer {
      override fun setBreakpoints(args: SetBreakpointsArguments) = CompletableFuture.completedFuture(SetBreakpointsResponse().apply {
        breakpoints = args.breakpoints.map { Breakpoint().apply { isVerified = false; line = it.line } }.toTypedArray()
      })
    }
    val hostId = HostId(UID.random())
    val file = FileAddress(hostId, ProtocolPath(Root.Unix, listOf("ws", "rs", "src", "main.rs")))
    val breakpoint = LineBreakpoint(DebugBreakpointId(UID.random()), file, 1)
    val (root, entity) = change {
      markProjectRoot(null, FileAddress(hostId, ProtocolPath(Root.Unix, listOf("ws"))), "text_index", ConfiguratorId("workspace")) to
        shared { DebugBreakpointEntity(breakpoint) }
    }
    val backend = DapDebugBackendService(PluginScope(DapWorkspacePlugin, EmptyCoroutineContext))
    backend.sessions[DebugSessionId(UID.random())] = DebugSession(adapter, Capabilities(), root, Os.Linux,
                                                                  MutableStateFlow(DebugSessionState.Running), DebuggerId("LLDB"))
    backend.addBreakpoint(breakpoint)
    assertTrue(entity.exists())
  }
}
