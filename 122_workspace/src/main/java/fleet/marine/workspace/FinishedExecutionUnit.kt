package fleet.marine.workspace

import fleet.common.run.api.TerminalCommand
import fleet.util.UID

/** The terminal commands that one finished Marine cell produced, kept to replay them to clients that attach later. */
data class FinishedExecutionUnit(
  val cellUID: UID,
  val commands: List<TerminalCommand>,
) {
  /** [commands], by the name the replaying code reads. */
  val commandFlow: List<TerminalCommand> get() = commands
}
