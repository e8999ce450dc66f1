/*
 * True once a screen timestamp reaches the command's: for 50, 49 fails and 50 passes.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand

internal class WaitForHistoryTimestampLambda(
  private val appendHistory: TerminalCommand
) {
  operator fun invoke(timestamp: Long): Boolean {
    return timestamp >= appendHistory.timestamp
  }
}
