/*
 * Launches the .NET debugger worker process for a run task and registers the dotnet run-task
 * contributions, along with helpers that build a finished run output holding only a message.
 * startDotnetDebugger looks up the debug service for the project root and gets a port for a new
 * session. It then finds the backend host, builds the worker's environment, starts the worker
 * through runDotnetProcess and records the result in a shared entity. failedPanel and runOutput
 * give callers a RunOutput whose process streams one fixed text and then ends, which is used when
 * no real process can be started.
 */
package fleet.plugins.dotnet.workspace.runTasks

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.exec.ExecApiProcess
import fleet.api.isWindows
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.services.singleService
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.plugins.dotnet.common.features.debugger.DotnetProcessAttachTask
import fleet.plugins.dotnet.common.features.debugger.MonoProcessAttachTask
import fleet.plugins.dotnet.common.features.run.DotnetAttachToUnityRunTask
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.plugins.dotnet.common.getBackendBinDir
import fleet.plugins.dotnet.common.getBundledDotnetRuntime
import fleet.plugins.dotnet.common.getLogDirectory
import fleet.plugins.dotnet.workspace.runTasks.debugger.DotnetProcessAttachTaskLauncher
import fleet.plugins.dotnet.workspace.runTasks.debugger.MonoProcessAttachTaskLauncher
import fleet.plugins.dotnet.workspace.runTasks.launchSettings.DotnetLaunchSettingsLauncher
import fleet.plugins.dotnet.workspace.runTasks.launchSettings.DotnetProjectBuildRunTaskPreprocessor
import fleet.plugins.dotnet.workspace.runTasks.project.DotnetAttachToUnityRunTaskLauncher
import fleet.plugins.dotnet.workspace.runTasks.project.DotnetLaunchSettingsBuildRunTaskPreprocessor
import fleet.plugins.dotnet.workspace.runTasks.project.DotnetProjectRunTaskLauncher
import fleet.plugins.dotnet.workspace.runTasks.unitTests.DotnetUnitTestRunTaskLauncher
import fleet.plugins.dotnet.workspace.runTasks.unitTests.DotnetUnitTestRunTaskPreprocessor
import fleet.plugins.dotnet.workspace.services.DotnetDebugApi
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

import kotlinx.coroutines.channels.Channel

/**
 * Returns a failed panel instead of launching when no DotnetDebugApi service exists for the
 * project root; every later failure throws rather than producing a panel.
 */
suspend fun startDotnetDebugger(
  title: String,
  sharedProjectRootEntity: SharedProjectRootEntity,
  workingDir: FileAddress,
  processInfo: DebuggerProcessInfo,
  pluginScope: PluginScope,
): RunOutput {
    
  val service =
    (singleService(DotnetDebugApi, sharedProjectRootEntity))
      ?: return failedPanelForRunTaskOutsideDotnetDirectory(title)
  // One random session id is used for the port request, the worker environment, the attach setup
  // strategy and the shared record written after launch.
  val sessionId = UID.random()
  val port = service.api.getWebSocketPortForWorker(sessionId)

  // Polls for up to 10000 ms until Host.lookup returns a host; on timeout error() throws
  // IllegalStateException instead of returning a failed panel.
  val backendHost = waitForNotNullWithTimeoutOrNull(10000L) { Host.lookup(workingDir.hostId) } ?: error("cannot find exec api for $workingDir")
  val backendDir = getBackendBinDir(backendHost.fs)
  val tmpDir = getLogDirectory(backendHost.fs)
  // The worker reads its service port, worker and log-config paths, session id and host id from
  // these variables, all taken from values resolved above.
  val environment = mapOf(
    "DebuggerServicePort" to port.toString(),
    "FLEET_DEBUGGER_WORKER_DIR" to tmpDir.child("dotnet.debuggerWorker").joinToString(),
    "FLEET_DEBUGGER_WORKER_LOG_CONF" to backendDir.child("debugger-worker-log.xml").joinToString(),
    "DebuggerSessionId" to sessionId.id,
    "BackendHostId" to backendHost.hostId.toString())
  // The architecture-specific worker is chosen only when attaching to a dotnet process on a
  // Windows host; launches, non-dotnet attaches and other operating systems all use AnyCpu.
  val platform = if (backendHost.os.isWindows && processInfo is DebuggerProcessInfo.DotnetAttachInfo) {
    DebuggerWorkerPlatform.fromProcessArchitecture(processInfo.platform)
  } else {
    DebuggerWorkerPlatform.AnyCpu
  }
  val debuggerWorkerExePath = backendDir.child(platform.assemblyName)
  // Attach sessions need a setup strategy bound to the debug API and session id, while plain
  // launches use the default strategy.
  val setupExecStrategy =
    if(processInfo.isAttach)
      DotnetDebuggerAttachRunNodeSetupStrategy(service.api, sessionId)
    else
      DefaultRunNodeSetupStrategy

  // On Windows the worker assembly path is run directly as the executable, with no arguments.
  val process = if (backendHost.os == Os.Windows) {
    runDotnetProcess(
      host = backendHost,
      title = title,
      executablePath = debuggerWorkerExePath.joinToString(),
      arguments = emptyList(),
      workingDirectory = workingDir,
      environment = environment,
      pty = true,
      runNodeSetupStrategy = setupExecStrategy,
      pluginScope = pluginScope
    )
  }
  else {
    // non-Windows hosts run the worker assembly through the bundled dotnet runtime
    val execPath = getBundledDotnetRuntime(backendHost)!!
    runDotnetProcess(
      host = backendHost,
      title = title,
      executablePath = execPath.joinToString(),
      arguments = listOf("exec", debuggerWorkerExePath.joinToString()),
      workingDirectory = workingDir,
      environment = environment,
      pty = true,
      runNodeSetupStrategy = setupExecStrategy,
      pluginScope = pluginScope
    )
  }

  // The process, its info and the session id are stored together in a shared entity inside a
  // change transaction, after the process has been started.
  change {
    shared(DotnetRunTasksStartDotnetDebuggerClosure2x1(process, processInfo, sessionId))
  }
  return process
}

/**
 * Each registration binds one contribution to the run-task TYPE it serves. Only project, unit test
 * and launch settings tasks get a DebugSupportEntity here, while Unity and process-attach tasks
 * get launchers only.
 */
fun ContributionScope.createDotnetLauncher() {
  new(DotnetProjectRunTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = DotnetProjectRunTask.TYPE
  }
  new(DotnetLaunchSettingsLauncher) {
    it[RunTaskLauncher.typeAttr] = DotnetLaunchSettingsRunTask.TYPE
  }
  new(DotnetAttachToUnityRunTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = DotnetAttachToUnityRunTask.TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = DotnetProjectRunTask.TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = DotnetUnitTestRunTask.TYPE
  }
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = DotnetLaunchSettingsRunTask.TYPE
  }
  new(DotnetProjectBuildRunTaskPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = DotnetProjectRunTask.TYPE
  }
  new(DotnetLaunchSettingsBuildRunTaskPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = DotnetLaunchSettingsRunTask.TYPE
  }
  new(DotnetUnitTestRunTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = DotnetUnitTestRunTask.TYPE
  }
  new(DotnetUnitTestRunTaskPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = DotnetUnitTestRunTask.TYPE
  }
  new(DotnetProcessAttachTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = DotnetProcessAttachTask.TYPE
  }
  new(MonoProcessAttachTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = MonoProcessAttachTask.TYPE
  }
}

/**
 * Uses the run task's title as the panel title.
 */
suspend fun failedPanel(runTask: RunTask, text: String): RunOutput {
  return failedPanel(runTask.title, text)
}

suspend fun failedPanelForRunTaskOutsideDotnetDirectory(title: String) =
  failedPanel(title, textForRunTaskOutsideDotnetDirectory())

fun textForRunTaskOutsideDotnetDirectory() : String
  = "Could not launch run task, probably run task is defined outside dotnet folder"

/**
 * The panel entity is created in its own change transaction before any output is produced, so the
 * returned RunOutput refers to an existing node.
 */
suspend fun failedPanel(title: String, text: String): RunOutput {
  val panel = change {
    newShared(RunNodeEntity::class, DotnetRunTasksFailedPanelPanelClosure1x1(title))
  }
  
  return runOutput(panel, text)
}

/**
 * Builds a process whose output is the given text as one UTF-8 blob.
 */
suspend fun runOutput(panel: RunNodeEntity, text: String): RunOutput {
  // A buffered channel lets the send below finish without a receiver; a rendezvous channel would
  // suspend here because nothing reads until the RunOutput is returned.
  val outputChannel = Channel<Blob>(capacity = Channel.BUFFERED)
  outputChannel.send(Blob(text.encodeToByteArray()))
  // Closing after the send lets readers take the one blob and then see end of stream.
  outputChannel.close()
  // This second channel is closed with no elements, so iteration over it ends at once.
  val started = Channel<Blob>()
  started.close()
  val process = ExecApiProcess(outputChannel, started)
  return RunOutput(panel, process)
}
