/*
 * Picks the shell command for a terminal run task: a requested shell in SUPPORTED_SHELLS is kept,
 * otherwise the first such shell found on PATH replaces it, otherwise the request stands; any zsh
 * result carries -g.
 */
package fleet.marine.frontend

import fleet.api.FileAddress
import fleet.common.fs.execService
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.isInPath
import fleet.protocol.run.CommandLineTask

internal class MarineToolCreateTerminalRunTaskRunTaskClosure(
  private val workingDirectory: FileAddress,
) : suspend (CommandLineTask, ShellName) -> CommandLineTask {
  override suspend fun invoke(preferedTask: CommandLineTask, shellName: ShellName): CommandLineTask {
    if (shellName in SUPPORTED_SHELLS) {
      return if (shellName == ShellName.zsh) preferedTask.copy(args = preferedTask.args + "-g") else preferedTask
    }
    // requireNotNull throws IllegalArgumentException with this message when no exec service
    // exists, before any PATH lookup.
    val execService = requireNotNull(execService(workingDirectory)) { "ExecService for $workingDirectory is null" }
    // Fall back to the first supported shell found on PATH, started as a login shell
    SUPPORTED_SHELLS.forEach { shell ->
      if (isInPath(execService, shell.toString())) {
        return CommandLineTask(shell.toString(), when (shell) {
          ShellName.zsh -> arrayListOf("-g", "-l")
          else -> arrayListOf("-l")
        })
      }
    }
    return if (shellName == ShellName.zsh) preferedTask.copy(args = preferedTask.args + "-g") else preferedTask
  }
}
