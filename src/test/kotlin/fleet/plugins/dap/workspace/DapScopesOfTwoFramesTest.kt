package fleet.plugins.dap.workspace

import fleet.api.Os
import fleet.api.RpcResult
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.Scope
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class DapScopesOfTwoFramesTest {
  // LLDB's adapter gives the scopes of every frame the same references (Locals is 1) and lists under a reference the
  // variables of the frame whose scopes it gave last. At a stop the workspace makes the top frame's Locals; a click on
  // another frame makes that frame's Locals beside them, and the first frame's Locals still list its own variables.
  @Test
  fun theLocalsOfTwoFramesOfOneStop(): Unit = runBlocking(KernelContextElement(Transactor())) {
    var scopesOf = 0
    val adapter = object : IDebugProtocolServer {
      override fun scopes(args: ScopesArguments) = CompletableFuture.completedFuture(ScopesResponse().apply {
        scopesOf = args.frameId
        scopes = arrayOf(Scope().apply { name = "Locals"; variablesReference = 1 })
      })
      override fun variables(args: VariablesArguments) = CompletableFuture.completedFuture(VariablesResponse().apply {
        variables = arrayOf(Variable().apply { name = "local of frame $scopesOf"; value = "0" })
      })
    }
    val backend = DapDebugBackendService(PluginScope(DapWorkspacePlugin, EmptyCoroutineContext))
    val sessionId = DebugSessionId(UID.random())
    val suspensionId = DebugSuspensionId(UID.random())
    backend.sessions[sessionId] = DebugSession(adapter, Capabilities(), SharedProjectRootEntity(0), Os.Linux,
                                               MutableStateFlow(DebugSessionState.Running), DebuggerId("LLDB"))
    val frames = change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("run"), JsonObject(emptyMap())) }
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(suspensionId), session, new(DebugBackendService::class) {})
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      listOf(10, 11).mapIndexed { idx, id ->
        DebugStackFrameEntity(idx, DebugStackFrame(DebugStackFrameId(UID.fromString("$id")), null, DebugStackFramePresentation("f$id", null, null, null)), stack)
      }
    }
    val locals = frames.map { frame ->
      val scope = (backend.listFrameVariables(sessionId, suspensionId, frame.debugStackFrameId) as RpcResult.Success).value.single()
      change { DebugVariableEntity(frame, scope) }
      scope
    }
    val children = backend.listVariableChildren(sessionId, suspensionId, locals.first().id) as RpcResult.Success<List<DebugVariable>>
    assertEquals(listOf("local of frame 10"), children.value.map { it.presentation.name })
  }
}
