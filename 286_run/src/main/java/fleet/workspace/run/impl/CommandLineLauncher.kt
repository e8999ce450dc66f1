/*
 * Launches a run task as a command-line process. The program, arguments and pty flag are decoded
 * from the task's JSON payload, while the title, working directory and environment come from the
 * run task itself. A blank program returns an output entity that is already dead instead of
 * starting a process.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.DeadRunOutput
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class CommandLineLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    // The payload is decoded with the shared jsonIgnoreUnknownKeys configuration.
    val commandLineTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<CommandLineTask>(runTask.task)
    // Both empty and whitespace-only programs, such as "  ", take the dead-output branch.
    return if (commandLineTask.program.isNotBlank()) {
      // The scope found for RunWorkspacePlugin is passed as the process scope.
      runProcess(title = runTask.title,
                 executablePath = commandLineTask.program,
                 arguments = commandLineTask.args,
                 workingDirectory = runTask.workingDir,
                 environment = runTask.environment,
                 pty = commandLineTask.pty,
                 scope = findPluginScope(RunWorkspacePlugin))
    }
    else {
      // The dead output is created as a shared entity inside a change transaction, with the task
      // title and a fixed message.
      change {
        shared {
          DeadRunOutput(runTask.title, "No program specified.\n")
        }
      }
    }
  }

  companion object : EntityType<CommandLineLauncher>(CommandLineLauncher::class, ::CommandLineLauncher, RunTaskLauncher)
}
