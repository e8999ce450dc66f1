/*
 * Applies the parent entity's terminal size, read as a reactive query flow, through
 * TerminalResizeCollector.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

internal class ResizeTerminalCollectLambda(
  private val parent: EntityWithOutput,
  private val terminal: Terminal,
  private val ttyConnector: FleetConnector,
  private val terminalDisplay: FleetTerminalDisplay,
) {
  suspend fun run(scope: CoroutineScope) {
    // Nulls are dropped, and sizes arriving within 30 ms of each other collapse to the latest one.
    queryAsFlow(ResizeTerminalSizeQuery(parent)).filterNotNull().debounce(timeoutMillis = 30L).collect(
      TerminalResizeCollector(terminal, ttyConnector, scope, terminalDisplay))
  }
}
