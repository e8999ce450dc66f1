package fleet.rust.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exec.ExecApiProcess
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.frames
import fleet.common.debug.stacks
import fleet.common.debug.suspension
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.withDebug
import fleet.frontend.run.api.RunActionsStopAndRerunAsyncRunTaskRequestEntityClosure1x1
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.lldb.workspace.startLldbDebugSession
import fleet.plugins.dap.workspace.RequestType
import fleet.plugins.dap.workspace.StartSessionParameters
import fleet.plugins.dap.workspace.toFleetStackFrame
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.rust.protocol.CargoRunTask
import fleet.util.UID
import fleet.workspace.debug.deleteObsoleteDebugSessions
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.impl.SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1
import fleet.workspace.run.impl.SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1
import java.util.concurrent.atomic.AtomicReference
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import org.eclipse.lsp4j.debug.StackFrame

class CargoDebugRerunEndsSessionTest {
  // A cargo configuration's Debug is a build run whose artifact a hidden debug run takes: the run tab's Rerun, which
  // stops the build run before it runs the configuration again, ends the first session, and the next one stops with
  // its frames.
  @Test
  fun theNextSessionGetsItsFramesAfterARerun(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val plugins = SupervisorJob()
    // the scope of the Rust plugin, which the build's output is read in (its contributions are not needed here)
    loadPlugins(CoroutineScope(coroutineContext + plugins), listOf(object : Plugin<Unit> {
      override val key = RustWorkspacePlugin
      override fun ContributionScope.load(pluginScope: PluginScope) {}
    }))
    val ws = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux))
    val worker = launch { deleteObsoleteDebugSessions() }

    // Debug of the configuration, stopped at a breakpoint: its build, then its debug session with the top frame.
    suspend fun debugUntilStopped(): Pair<RunNodeEntity, DebugSessionEntity> {
      val cargoRun = RunTask("demo", CargoRunTask.TYPE, ws, Json.encodeToJsonElement(CargoRunTask(listOf("run")))).withDebug()
      val buildTask = CargoDebugRunTaskPreprocessor(0).preprocess(cargoRun)
      // the build's run as the workspace runs the request: a node of the request's sequential run
      val (run, buildRun) = change {
        val run = newShared(SequentialRunNodeEntity::class, SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1(buildTask))
        val buildRun = shared { RunNodeEntity("demo", RunNodeStatus.SUCCEED) }
        SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1(run, buildRun, AtomicReference(0L)).invoke(this)
        run to buildRun
      }
      postProcessBuildArtifactNoRun(RunOutput(buildRun, ExecApiProcess(Channel<Blob>().apply { close() }, Channel<Blob>())),
                                    buildTask.meta.getValue("CARGO_BUILD_ARTIFACT_RUN_TASK_ID"))
      val debugRequest = change { RunTaskRequestEntity.all().single { it.runNodeEntity == null } }
      val debugRun = startLldbDebugSession(debugRequest.runTask, StartSessionParameters(RequestType.Launch, "lldb", "{}")).runNodeEntity
      val session = change { DebugSessionEntity.all().single { it.parent == debugRun } }
      val frame = StackFrame().apply { id = 524288; name = "demo::main" }.toFleetStackFrame(ws, Os.Linux, session.debugSessionId)
      return run to change {
        shared { debugRequest[RunTaskRequestEntity.RunNodeEntityAttr] = debugRun }
        val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session,
                                               new(DebugBackendService::class) {})
        val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1 demo", null, null, null),
                                                               DebugStackId(UID.random())))
        DebugStackFrameEntity(0, frame, stack)
        session
      }
    }

    val (firstBuild, firstSession) = debugUntilStopped()
    change(RunActionsStopAndRerunAsyncRunTaskRequestEntityClosure1x1(firstBuild))
    withTimeoutOrNull(10_000) { waitFor { !firstSession.exists() } }
    assertEquals(false, change { firstSession.exists() })
    val (_, nextSession) = debugUntilStopped()
    assertEquals(listOf("demo::main"), change { nextSession.suspension!!.stacks.single().frames.map { it.presentation.title } })
    worker.cancel()
    plugins.cancel()
  }
}
