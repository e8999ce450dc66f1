/*
 * Starts resize tracking for the parent's terminal in a new child coroutine of the given scope,
 * returning without waiting for collection.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TerminalResizeTerminalClosure3x1(
  private val parent: EntityWithOutput,
  private val terminal: Terminal,
  private val ttyConnector: FleetConnector,
  private val terminalDisplay: FleetTerminalDisplay,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch {
      // Display refreshes launch in this inner scope.
      ResizeTerminalCollectLambda(parent, terminal, ttyConnector, terminalDisplay).run(this)
    }
  }
}
