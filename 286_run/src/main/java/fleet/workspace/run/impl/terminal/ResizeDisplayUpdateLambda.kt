/*
 * Runs the display state update on Dispatchers.IO, suspending the caller until it completes, after
 * a terminal resize.
 */
package fleet.workspace.run.impl.terminal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResizeDisplayUpdateLambda(private val terminalDisplay: FleetTerminalDisplay) {
  suspend operator fun invoke() {
    withContext(Dispatchers.IO) {
      UpdateDisplayStateLambda(terminalDisplay)()
    }
  }
}
