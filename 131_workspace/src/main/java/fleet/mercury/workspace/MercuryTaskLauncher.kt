/*
 * Launches Mercury run tasks by asking a backend run service whether the task's project
 * environment can run it, spawning it over RPC when it can and otherwise producing a failed run
 * node with explanatory output. launch first resolves the task's file, project root and the single
 * MercuryRunApi, then branches on the environment status; every failure path ends in failedOutput,
 * which builds a FAILED RunNodeEntity whose stdout carries the reasons. The contribution functions
 * at the end register one launcher, and one debug support entity, per supported Xcode, Android and
 * Mercury task type, and wire TeamCity test tooling to the test types.
 */
package fleet.mercury.workspace

import com.jetbrains.rhizomedb.EntityType

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.RpcResult
import fleet.api.exec.ExecApiProcess
import fleet.api.message
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.debug
import fleet.common.run.api.location
import fleet.common.topology.all
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.mercury.common.lookupMercuryProjectRoot
import fleet.mercury.protocol.MercuryDebugConfiguration
import fleet.mercury.protocol.MercuryRunApi
import fleet.mercury.protocol.RunTaskEnvironmentStatus
import fleet.mercury.protocol.requestorId
import fleet.protocol.run.RunTask
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.singleOrNullOrThrow
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.setupProcess

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.DebugSupportEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.newShared
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.protocol.AndroidAppRunTask
import fleet.mercury.protocol.AndroidInstrumentedTestRunTask
import fleet.mercury.protocol.AndroidProjectModelApi
import fleet.mercury.protocol.MercuryAppRunTask
import fleet.mercury.protocol.MercuryProjectModelApi
import fleet.mercury.protocol.MercuryTestRunTask
import fleet.mercury.protocol.RunTaskEnvironmentStatus.Incompatible
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.XcodeTestRunTask
import fleet.mercury.protocol.mercuryDebuggerId
import fleet.plugins.teamcity.common.teamCityServiceResolvers
import fleet.plugins.teamcity.workspace.withTeamCityTestWorkspaceTools
import fleet.util.logging.KLogger
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Entity-backed launcher identified only by its eid; the companion registers the entity type as a
 * kind of RunTaskLauncher so it can be created per task type in createMercuryRunExtensions.
 */
internal data class MercuryTaskLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<MercuryTaskLauncher>(MercuryTaskLauncher::class, ::MercuryTaskLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    logger.info { "MercuryTaskLauncher launching task $runTask" }
    /**
     * A task without a requestorId fails here with a NullPointerException before any lookup
     * happens.
     */
    val requestorId = runTask.requestorId!!
    /**
     * No location, file address or project root ends in the bare failedOutput below, while a
     * missing MercuryRunApi ends in reportLaunchNotSupported.
     */
    return runTask.location()?.fileAddress?.let { fileAddress ->
      lookupMercuryProjectRoot(fileAddress)?.let { root ->
        all(MercuryRunApi).singleOrNullOrThrow()?.api?.let { runService ->
          val debugConfiguration = if (runTask.debug) MercuryDebugConfiguration(UID.random()) else null
          durable {
            val rootId = root.id
            // MissingIJProject fails silently, Incompatible also posts a notification, and only
            // Compatible goes on to spawn a process.
            when (val environemntState = runService.checkRunTaskEnvironmentStatus(requestorId, rootId, runTask).await()) {
              RunTaskEnvironmentStatus.MissingIJProject -> {
                failedOutput(runTask.title)
              }
              is RunTaskEnvironmentStatus.Incompatible -> {
                createIncompatibleRunConfigurationNotification(environemntState, root, runTask.title)
                reportLaunchNotCompatible(runTask)
              }
              is RunTaskEnvironmentStatus.Compatible -> {
                // These channels are handed to the backend and then reused unchanged in
                // ExecApiProcess, so whatever the backend writes or reads passes through the same
                // instances the run node consumes.
                val stdout = Channel<Blob>(Channel.BUFFERED)
                val stdin = Channel<Blob>(Channel.BUFFERED)
                val stderr = Channel<Blob>(Channel.BUFFERED)
                val control = Channel<ProcessCommand>(Channel.BUFFERED)

                val maybeSpawned = runService.runConfiguration(requestorId,
                                                               rootId,
                                                               environemntState,
                                                               debugConfiguration,
                                                               stdin = stdin,
                                                               control = control,
                                                               stdout = stdout,
                                                               stderr = stderr).await()

                val process = when (maybeSpawned) {
                  is RpcResult.Success -> {
                    val spawned = maybeSpawned.value
                    ExecApiProcess(
                      pid = spawned.pid,
                      stdin = stdin,
                      stdout = stdout,
                      stderr = stderr,
                      control = control,
                      exitStatus = spawned.exitCode,
                      pty = false
                    )
                  }
                  is RpcResult.Failure -> {
                    // the spawn error is reported through a separate, already closed stderr channel
                    val errorOutput = Channel<Blob>(1)
                    // The channel has capacity 1 and is still empty, so this send is expected to
                    // succeed; a failure is turned into an exception.
                    errorOutput.trySend(Blob("Error: ${maybeSpawned.error.message()}".toByteArray())).onFailure {
                      error("Send to an empty buffered channel failed")
                    }
                    // Closing lets failedOutput's loop over stderr finish after reading the single
                    // error blob.
                    errorOutput.close()
                    ExecApiProcess(
                      pid = null,
                      stdin = stdin,
                      stdout = stdout,
                      stderr = errorOutput,
                      control = control,
                      exitStatus = CompletableDeferred(ExitStatus.ExitCode(127)),
                      pty = false
                    )
                  }
                }

                // The failure branch always yields a null pid, so spawn errors land here and their
                // stderr text is copied into the failed output.
                if (process.pid == null) {
                  failedOutput(runTask.title, stderr = process.stderr)
                }
                else {
                  // The run node is created in its own change transaction, and the process is
                  // bound to the plugin's coroutine scope instead of the caller's.
                  val runOutput = process.setupProcess(runNodeEntity = change { RunNodeEntity(runTask.title) },
                                                       coroutineScope = findPluginScope(MercuryWorkspacePlugin))
                  // The debug session is attached only after setupProcess, because it needs the
                  // run node that setup returns.
                  if (debugConfiguration != null) {
                    createDebugPanel(runOutput.runNodeEntity, debugConfiguration)
                  }
                  runOutput
                }
              }
            }
          }
        } ?: reportLaunchNotSupported(runTask)
      }
    } ?: failedOutput(runTask.title)
  }
}

private val taskLauncherLogger: KLogger by lazy(MercuryTaskLauncherLoggerClosure2)

internal suspend fun createIncompatibleRunConfigurationNotification(
  status: Incompatible,
  root: SharedProjectRootEntity,
  runTaskTitle: String,
) {
  // The raw string puts the task title inside literal double quotes.
  val title = """Couldn't Run "$runTaskTitle""""
  // An Incompatible status without a message posts no notification at all.
  val message = status.message ?: return
  // Each backend severity maps one-to-one onto a notification type.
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
 * Output order is the optional message line, then every stderr blob followed by a newline, then
 * the fixed "Could not launch run task" text; stdout is closed afterwards so readers see the end.
 */
internal suspend fun failedOutput(title: String, message: String? = null, stderr: ReceiveChannel<Blob>? = null): RunOutput {
  val runNodeEntity = change {
    newShared(RunNodeEntity::class) {
      status = RunNodeStatus.FAILED
      // The qualified receiver sets the entity's title from the parameter of the same name.
      this@newShared.title = title
    }
  }
  // A channel that is already closed and empty fills the process's other stream, so it delivers
  // nothing.
  val emptyChannel = Channel<Blob>()
  emptyChannel.close()
  val stdout = Channel<Blob>(Channel.BUFFERED)
  message?.let { stdout.send(Blob("$it\n".encodeToByteArray())) }
  stderr?.let {
    // This loop suspends until the given stderr channel is closed, so callers must close it first.
    for (blob in it) {
      stdout.send(blob)
    }
    stdout.send(Blob("\n".encodeToByteArray()))
  }
  stdout.send(Blob("Could not launch run task".encodeToByteArray()))
  stdout.close()
  return RunOutput(runNodeEntity, ExecApiProcess(emptyChannel, stdout))
}

/**
 * The debug configuration is stored as JSON on a new debug session tied to the Mercury debugger id
 * and the run node.
 */
internal suspend fun createDebugPanel(runNodeEntity: RunNodeEntity, config: MercuryDebugConfiguration): DebugSessionEntity {
  return change {
    createDebugSessionEntity(mercuryDebuggerId,
                             Json.encodeToJsonElement(config),
                             runNodeEntity)
  }
}

/**
 * Six task types share the same launcher type; the three test types also get TeamCity test output
 * parsing and node replacement, and each gets service resolvers from its matching project model
 * API.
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

/**
 * Debug support is declared for the same six task types that createMercuryRunExtensions registers
 * launchers for.
 */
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
