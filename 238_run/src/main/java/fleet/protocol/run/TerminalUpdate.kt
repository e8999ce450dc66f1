package fleet.protocol.run

import fleet.api.ProtocolPath
import fleet.api.exec.Line
import fleet.api.exec.ScreenState

/** What the terminal emulator reports of a running shell (decoded by [TerminalUpdateBinaryDecoder]). */
sealed class TerminalUpdate {
  /** The screen as it now is, with the lines that scrolled off it into the history since the last update. */
  data class StateUpdate(val screenState: ScreenState, val history: List<Line>) : TerminalUpdate()

  /** The shell is ready; [historyFile] is the file it keeps its command history in, if known. */
  data class ShellInitialized(val historyFile: ProtocolPath?) : TerminalUpdate()

  /** The shell starts running [command]. */
  data class ExecutionUnitBegin(val command: String) : TerminalUpdate()

  /**
   * A command finished: [grid] holds its output, of which the first [historyLines] lines went to the history and
   * the rest stand on the screen.
   */
  data class ExecutionUnitComplete(
    val grid: List<Line>,
    val historyLines: Int,
    val exitCode: Int,
    val elapsedTime: Long,
    val workingDirectory: ProtocolPath?,
  ) : TerminalUpdate()
}
