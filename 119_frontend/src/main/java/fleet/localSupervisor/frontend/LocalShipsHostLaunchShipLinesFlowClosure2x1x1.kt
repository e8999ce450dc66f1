package fleet.localSupervisor.frontend

import fleet.common.run.api.TerminalCommand
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

/**
 * Turns one batch of the launcher task's terminal output into its text lines, in order: the lines that went into
 * the history, and the screen lines of a finished run. Other commands (screen redraws, process start) carry no new
 * lines.
 */
internal class LocalShipsHostLaunchShipLinesFlowClosure2x1x1 : suspend (List<TerminalCommand>) -> Flow<String> {
  override suspend fun invoke(commands: List<TerminalCommand>): Flow<String> {
    return commands.flatMap { command ->
      when (command) {
        is TerminalCommand.AppendHistory -> command.line.text().lines()
        is TerminalCommand.ExecutionUnitComplete -> command.screen.flatMap { it.text().lines() }
        else -> emptyList()
      }
    }.asFlow()
  }
}
