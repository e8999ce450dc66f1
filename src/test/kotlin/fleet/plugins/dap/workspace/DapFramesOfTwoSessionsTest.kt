package fleet.plugins.dap.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import java.util.concurrent.CompletableFuture.completedFuture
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
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesArguments
import org.eclipse.lsp4j.debug.VariablesResponse
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

class DapFramesOfTwoSessionsTest {
  // LLDB's adapter numbers the frames and variables of each session alike (the top frame 524288, Locals 1, a Point 4),
  // and a frame's or a variable's id is held by one entity only. Two sessions stopped at once (each its thread) each
  // get their frames, their Locals and their Point's fields, as the workspace's workers make them one after the other.
  @Test
  fun twoSessionsStoppedAtOnceShowTheirOwnFramesAndLocals(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val backend = DapDebugBackendService(PluginScope(DapWorkspacePlugin, EmptyCoroutineContext))
    val ws = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux))
    val root = change {
      shared {
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.FileAddressAttr] = ws
          it[SharedProjectRootEntity.TagAttr] = Tag("rust", ws)
        }
      }
    }
    val shown = listOf("demo" to 101, "demo2" to 102).map { (name, threadId) ->
      val adapter = object : IDebugProtocolServer {
        override fun stackTrace(args: StackTraceArguments) = completedFuture(StackTraceResponse().apply {
          stackFrames = arrayOf(StackFrame().apply { id = 524288; this.name = "$name::main" })
        })
        override fun scopes(args: ScopesArguments) = completedFuture(ScopesResponse().apply {
          scopes = arrayOf(Scope().apply { this.name = "Locals"; variablesReference = 1 })
        })
        override fun variables(args: VariablesArguments) = completedFuture(VariablesResponse().apply {
          variables = arrayOf(if (args.variablesReference == 1) Variable().apply { this.name = "p"; value = "Point"; variablesReference = 4 }
                              else Variable().apply { this.name = "label"; value = "\"$name\"" })
        })
      }
      val suspensionId = DebugSuspensionId(UID.fromString("$threadId"))
      val (session, stack) = change {
        val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity(name), JsonObject(emptyMap())) }
        val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(suspensionId), session, new(DebugBackendService::class) {})
        session.debugSessionId to DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1 $name", null, null, null),
                                                                              DebugStackId(UID.fromString("$threadId"))))
      }
      backend.sessions[session] = DebugSession(adapter, Capabilities(), root, Os.Linux, MutableStateFlow(DebugSessionState.Running),
                                               DebuggerId("LLDB"))
      fun <T> RpcResult<T, *>.value() = (this as RpcResult.Success<T>).value
      // the stack's frames, the top frame's scopes, the children of Locals and of p, as fetchStackFrames and
      // fetchVariables make them
      val frame = backend.listStackFrames(session, suspensionId, stack.debugStackId).value().let { frames ->
        change { frames.mapIndexed { idx, it -> DebugStackFrameEntity(idx, it, stack) }.first() }
      }
      var parent: DebugVariableEntity? = null
      var variables: List<DebugVariable> = backend.listFrameVariables(session, suspensionId, frame.debugStackFrameId).value()
      repeat(2) {
        val entity = change { variables.map { DebugVariableEntity(frame, it, parent) }.single() }
        parent = entity
        variables = backend.listVariableChildren(session, suspensionId, variables.single().id, null).value()
      }
      change { variables.forEach { DebugVariableEntity(frame, it, parent) } }
      change { frame.presentation.title } to variables.single().presentation.value
    }
    assertEquals(listOf("demo::main" to "\"demo\"", "demo2::main" to "\"demo2\""), shown)
  }
}
