package fleet.mercury.workspace

import fleet.api.exec.ExecApiProcess
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.AndroidProjectModelApi
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryDebugConfiguration
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.RunTaskEnvironmentStatus.Incompatible
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.mercury.protocol.mercuryDebuggerId
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

private val taskLauncherLogger: KLogger by lazy(MercuryTaskLauncherLoggerClosure2)

internal suspend fun createIncompatibleRunConfigurationNotification(
  status: Incompatible,
  root: SharedProjectRootEntity,
  runTaskTitle: String,
) {
  val title = """Couldn't Run "$runTaskTitle""""
  // A status with no message creates no notification at all.
  val message = status.message ?: return
  // Maps each severity one to one onto a notification type; the when has no else branch, so a new
  // severity level stops this from compiling until it is mapped.
  val notificationType = when (status.severityLevel) {
    Incompatible.SeverityLevel.ERROR -> MercuryNotificationType.ERROR
    Incompatible.SeverityLevel.WARNING -> MercuryNotificationType.WARNING
    Incompatible.SeverityLevel.INFO -> MercuryNotificationType.INFO
  }
  createMercuryShortMessageNotificationEntity(title, message, notificationType, root)
}

internal suspend fun reportLaunchNotSupported(runTask: RunTask): RunOutput {
  return failedOutput(title = runTask.title,
                      message = "Running the selected run configuration is not supported by the backend")
}

internal suspend fun reportLaunchNotCompatible(runTask: RunTask): RunOutput {
  return failedOutput(title = runTask.title,
                      message = "Run configuration is not compatible with the current backend")
}

/**
 * Builds a run node already marked FAILED with a finished, pre-filled output, so callers can
 * return it like a normal launch.
 */
internal suspend fun failedOutput(title: String, message: String? = null, stderr: ReceiveChannel<Blob>? = null): RunOutput {
  val runNodeEntity = change {
    newShared(RunNodeEntity::class) {
      status = RunNodeStatus.FAILED
      this@newShared.title = title
    }
  }
  // The process gets an already-closed channel as its first stream, so a reader of it sees
  // end-of-stream at once instead of waiting forever.
  val emptyChannel = Channel<Blob>()
  emptyChannel.close()
  // Buffered so the sends below can complete before any consumer reads; a rendezvous channel would
  // suspend this function until the output is collected.
  val stdout = Channel<Blob>(Channel.BUFFERED)
  message?.let { stdout.send(Blob("$it\n".encodeToByteArray())) }
  // Drains the whole stderr channel into stdout before returning, so this call suspends until
  // stderr is closed by its producer.
  stderr?.let {
    for (blob in it) {
      stdout.send(blob)
    }
    stdout.send(Blob("\n".encodeToByteArray()))
  }
  // Always the last line of output, written after the optional message and stderr text, with no
  // trailing newline.
  stdout.send(Blob("Could not launch run task".encodeToByteArray()))
  // Closing stdout lets readers finish after the fixed lines; without it they would wait for more
  // blobs.
  stdout.close()
  return RunOutput(runNodeEntity, ExecApiProcess(emptyChannel, stdout))
}

/**
 * The debug configuration is stored as JSON on the session entity, tied to the given run node.
 */
internal suspend fun createDebugPanel(runNodeEntity: RunNodeEntity, config: MercuryDebugConfiguration): DebugSessionEntity {
  return change {
    createDebugSessionEntity(mercuryDebuggerId,
                             Json.encodeToJsonElement(config),
                             runNodeEntity)
  }
}

/**
 * Registers one launcher per task type; each type listed here also gets a debug support entry in
 * createMercuryDebugExtensions.
 */
fun ContributionScope.createMercuryRunExtensions() {
  new(MercuryTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = XcodeAppRunTask.TYPE
  }

  new(MercuryTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = XcodeTestRunTask.TYPE
  }

  new(MercuryTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = AndroidAppRunTask.TYPE
  }

  new(MercuryTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = AndroidInstrumentedTestRunTask.TYPE
  }

  new(MercuryTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = MercuryAppRunTask.TYPE
  }

  new(MercuryTaskLauncher) {
    it[RunTaskLauncher.typeAttr] = MercuryTestRunTask.TYPE
  }

  // Only the three test task types get TeamCity test output parsing and test node replacement; app
  // run tasks stay plain.
  withTeamCityTestWorkspaceTools(
    XcodeTestRunTask.TYPE,
    MercuryTestRunTask.TYPE,
    AndroidInstrumentedTestRunTask.TYPE
  ) {
    testOutputParser(true)
    testNodeReplacer()
  }
  teamCityServiceResolvers(AndroidProjectModelApi, AndroidInstrumentedTestRunTask.TYPE)
  teamCityServiceResolvers(MercuryProjectModelApi, MercuryTestRunTask.TYPE)
  teamCityServiceResolvers(XcodeProjectModelApi, XcodeTestRunTask.TYPE)
}

fun ContributionScope.createMercuryDebugExtensions() {
  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = XcodeAppRunTask.TYPE
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = XcodeTestRunTask.TYPE
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = AndroidAppRunTask.TYPE
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = AndroidInstrumentedTestRunTask.TYPE
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = MercuryAppRunTask.TYPE
  }

  new(DebugSupportEntity) {
    it[DebugSupportEntity.typeAttr] = MercuryTestRunTask.TYPE
  }
}
