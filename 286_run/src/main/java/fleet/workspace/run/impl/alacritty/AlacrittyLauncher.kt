/*
 * Decodes a run task into a command-line task, waits for a host that offers AlacrittyApi, starts a
 * process through that API, and records it as a run node with a linked process-info entity. On
 * Unix hosts, terminal variables are added to the environment. Two sagas in the run workspace
 * plugin's scope tie the process's lifetime to the database: one reacts to the run node's terminal
 * status, and the other runs AlacrittyLauncherLaunchClosure2x3 with the process and both entities.
 */
package fleet.workspace.run.impl.alacritty

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.ExitStatus
import fleet.api.exec.ExecApiProcess
import fleet.api.isUnix
import fleet.common.run.api.ProcessInfoEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.service
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.AlacrittyApi
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.rpc.client.durable
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.impl.RunWorkspacePlugin
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.json.decodeFromJsonElement

internal data class AlacrittyLauncher(override val eid: EID) : RunTaskLauncher
{
  override suspend fun launch(runTask: RunTask): RunOutput {
    val commandLineTask =
        jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CommandLineTask>(runTask.task)

    // Waits at most 10000 ms for the closure to yield a non-null host; on timeout it gets null and
    // throws, naming the working directory.
    val host = waitForNotNullWithTimeoutOrNull(10000L, AlacrittyLauncherLaunchHostClosure2x1(runTask))
               ?: error("cannot find host for ${runTask.workingDir}")

    // Throws if the host has no AlacrittyApi service; otherwise the cast gives the API its
    // concrete type.
    val alacrittyBackend = (host.service(AlacrittyApi)?.api
                            ?: error("host ${host.hostId} does not have AlacrittyApi")) as AlacrittyApi

    // TERM and COLORTERM are added on top of the task's environment only when the host OS is Unix.
    val env = if (isUnix(host.os)) {
      runTask.environment + ("TERM" to "xterm-256color") + ("COLORTERM" to "truecolor")
    }
    else {
      runTask.environment
    }

    val alacrittyProcess = durable(AlacrittyLauncherLaunchAlacrittyProcessClosure2x1(alacrittyBackend, commandLineTask, runTask, env, host))

    // The process must already be started here, because its pid goes into the process-info entity,
    // which is created in the same transaction as the run node it references.
    val (runNodeEntity, processInfoEntity) = change {
      val runNodeEntity = this.RunNodeEntity(runTask.title)
      val processInfoEntity = ProcessInfoEntity(
        alacrittyProcess.pid, runNodeEntity, commandLineTask.program, commandLineTask.args, runTask.workingDir,
      )
      runNodeEntity to processInfoEntity
    }

    val runWorkspacePlugin = findPluginScope(RunWorkspacePlugin)

    // Once the run node reaches a terminal status, a stopped run kills the terminal process.
    saga(runWorkspacePlugin, runNodeEntity) {
      // use closes the process when the block ends, including when the saga is cancelled.
      alacrittyProcess.use {
        waitFor { runNodeEntity.status.terminal }
        if (runNodeEntity.status == RunNodeStatus.STOPPED) {
          it.destroy(true)
        }
        else {
          // Any terminal status other than STOPPED leaves the process open until the saga is
          // cancelled, since awaitCancellation never returns normally.
          awaitCancellation()
        }
      }
    }

    saga(runWorkspacePlugin, processInfoEntity) {
      AlacrittyLauncherLaunchClosure2x3(alacrittyProcess, processInfoEntity, runNodeEntity).invoke(this)
    }

    // The output pairs the run node and the alacritty process with an ExecApiProcess built from
    // fresh channels and an exit status already completed as code 0.
    return RunOutput(runNodeEntity, ExecApiProcess(null, Channel(), Channel(), Channel(), Channel(), CompletableDeferred(ExitStatus.ExitCode(0)), false), alacrittyProcess)
  }

  companion object : EntityType<AlacrittyLauncher>(AlacrittyLauncher::class, ::AlacrittyLauncher, RunTaskLauncher)
}
