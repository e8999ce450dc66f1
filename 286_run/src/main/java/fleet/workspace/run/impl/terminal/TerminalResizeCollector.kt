/*
 * Applies each positive size to the emulator, then to the connector, and launches a display
 * refresh in the given scope.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.core.util.TermSize
import com.jediterm.terminal.RequestOrigin
import com.jediterm.terminal.Terminal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class TerminalResizeCollector(
  private val terminal: Terminal,
  private val ttyConnector: FleetConnector,
  private val scope: CoroutineScope,
  private val terminalDisplay: FleetTerminalDisplay,
) : FlowCollector<Pair<Int, Int>> {
  override suspend fun emit(value: Pair<Int, Int>) {
    val (columns, rows) = value
    // A size like 0x24 or 80x0 is ignored entirely, while 5x1 becomes 10x3.
    if (columns > 0 && rows > 0) {
      // enforce a minimal terminal size of 10 columns by 3 rows
      val newTermSize = TermSize(columns.coerceAtLeast(10), rows.coerceAtLeast(3))
      terminal.resize(newTermSize, RequestOrigin.User)
      ttyConnector.resize(newTermSize)

      // Launched, not awaited, so emit returns before the display update finishes.
      scope.launch {
        ResizeDisplayUpdateLambda(terminalDisplay)()
      }
    }
  }
}
