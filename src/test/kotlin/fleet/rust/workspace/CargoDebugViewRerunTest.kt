package fleet.rust.workspace

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exec.ExecApiProcess
import fleet.common.debug.DebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.requestEntity
import fleet.common.run.api.root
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
import kotlin.test.assertNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class CargoDebugViewRerunTest {
  // The Debug view's Rerun (debugActionButtons) is enabled unless the request of its session's root run is hidden, and
  // is given that root run, which it stops before it runs the configuration again. A cargo configuration's session is
  // held by the run of a hidden request (the preprocessor's), which takes the artifact of the configuration's build.
  @Test
  fun theDebugViewsRerunStopsTheConfigurationsRunAndEndsTheSession(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val plugins = SupervisorJob()
    // the scope of the Rust plugin, which the build's output is read in (its contributions are not needed here)
    loadPlugins(CoroutineScope(coroutineContext + plugins), listOf(object : Plugin<Unit> {
      override val key = RustWorkspacePlugin
      override fun ContributionScope.load(pluginScope: PluginScope) {}
    }))
    val worker = launch { deleteObsoleteDebugSessions() }
    val ws = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux))
    val cargoRun = RunTask("demo", CargoRunTask.TYPE, ws, Json.encodeToJsonElement(CargoRunTask(listOf("run")))).withDebug()
    val buildTask = CargoDebugRunTaskPreprocessor(0).preprocess(cargoRun)
    // the configuration's request and its run as the workspace runs it: a sequential run whose node is the build's run
    val buildRun = change {
      val run = newShared(SequentialRunNodeEntity::class, SequentialRunTaskLauncherLaunchSequentiallySequentialRunNodeEntityClosure1x1(buildTask))
      val buildRun = shared { RunNodeEntity("demo", RunNodeStatus.SUCCEED) }
      SequentialRunTaskLauncherLaunchSequentiallyNodeResultClosure2x1x2x1(run, buildRun, AtomicReference(0L)).invoke(this)
      shared {
        RunTaskRequestEntity.new {
          it[RunTaskRequestEntity.runTaskAttr] = cargoRun
          it[RunTaskRequestEntity.isHiddenAttr] = false
          it[RunTaskRequestEntity.runNodeEntityAttr] = run
        }
      }
      buildRun
    }
    postProcessBuildArtifactNoRun(RunOutput(buildRun, ExecApiProcess(Channel<Blob>().apply { close() }, Channel<Blob>())),
                                  buildTask.meta.getValue("CARGO_BUILD_ARTIFACT_RUN_TASK_ID"))
    val debugRequest = change { RunTaskRequestEntity.all().single { it.isHidden } }
    val debugRun = startLldbDebugSession(debugRequest.runTask, StartSessionParameters(RequestType.Launch, "lldb", "{}")).runNodeEntity
    change { shared { debugRequest[RunTaskRequestEntity.RunNodeEntityAttr] = debugRun } }
    val session = change { DebugSessionEntity.all().single() }

    withTimeoutOrNull(10_000) { waitFor { session.parent.root.requestEntity()?.isHidden == false } }
    assertEquals(false, change { session.parent.root.requestEntity()?.isHidden }, "the Debug view's Rerun is disabled")
    change(RunActionsStopAndRerunAsyncRunTaskRequestEntityClosure1x1(change { session.parent.root }))
    assertNotNull(withTimeoutOrNull(10_000) { waitFor { !session.exists() } }, "the session goes on after the Rerun")
    worker.cancel()
    plugins.cancel()
  }
}
