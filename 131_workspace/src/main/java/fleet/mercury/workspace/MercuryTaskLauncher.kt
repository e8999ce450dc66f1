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

internal data class MercuryTaskLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<MercuryTaskLauncher>(MercuryTaskLauncher::class, ::MercuryTaskLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    logger.info { "MercuryTaskLauncher launching task $runTask" }
    /**
     * Throws if the task has no requestor id; it is needed for every remote call below.
     */
    val requestorId = runTask.requestorId!!
    return runTask.location()?.fileAddress?.let { fileAddress ->
      lookupMercuryProjectRoot(fileAddress)?.let { root ->
        all(MercuryRunApi).singleOrNullOrThrow()?.api?.let { runService ->
          val debugConfiguration = if (runTask.debug) MercuryDebugConfiguration(UID.random()) else null
          // The remote calls inside run under durable, so they may be retried across reconnects.
          durable {
            val rootId = root.id
            when (val environemntState = runService.checkRunTaskEnvironmentStatus(requestorId, rootId, runTask).await()) {
              // Without a matching project there is nothing to run, so this yields plain failed
              // output.
              RunTaskEnvironmentStatus.MissingIJProject -> {
                failedOutput(runTask.title)
              }
              is RunTaskEnvironmentStatus.Incompatible -> {
                // The user is notified about the incompatible configuration before the launch is
                // reported as unsupported for it.
                createIncompatibleRunConfigurationNotification(environemntState, root, runTask.title)
                reportLaunchNotCompatible(runTask)
              }
              is RunTaskEnvironmentStatus.Compatible -> {
                val stdout = Channel<Blob>(Channel.BUFFERED)
                val stdin = Channel<Blob>(Channel.BUFFERED)
                val stderr = Channel<Blob>(Channel.BUFFERED)
                val control = Channel<ProcessCommand>(Channel.BUFFERED)

                // The same four channels are handed to the remote side and to the local process,
                // so both ends share the streams.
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
                    // The channel is fresh with capacity 1, so this single send always fits;
                    // failing here means the invariant broke.
                    errorOutput.trySend(Blob("Error: ${maybeSpawned.error.message()}".toByteArray())).onFailure {
                      error("Send to an empty buffered channel failed")
                    }
                    // Closed right away so readers drain the one error message and then see end of
                    // stream.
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

                // A null pid only comes from the failure branch, so spawn errors show as failed
                // output with the error text instead of a run node.
                if (process.pid == null) {
                  failedOutput(runTask.title, stderr = process.stderr)
                }
                else {
                  val runOutput = process.setupProcess(runNodeEntity = change { RunNodeEntity(runTask.title) },
                                                       coroutineScope = findPluginScope(MercuryWorkspacePlugin))
                  // The debug panel is only created when the task asked for debugging and a
                  // process actually started.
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
