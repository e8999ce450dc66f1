/*
 * Forwards each command newer than a fixed history cutoff into a channel, suspending first until
 * the sent screen-update timestamp reaches the command's own.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal class BatchingCommandCollector(
  private val lastSeenHistoryTimestamp: Long,
  private val lastSentUpdateScreen: MutableStateFlow<Long>,
  private val buffer: Channel<TerminalCommand>
) : FlowCollector<TerminalCommand> {
  override suspend fun emit(appendHistory: TerminalCommand) {
    // Strict comparison: with a cutoff of 100, a command stamped 100 is dropped and 101 passes.
    if (appendHistory.timestamp > lastSeenHistoryTimestamp) {
      // wait until the screen update covering this command has been sent
      lastSentUpdateScreen.first { WaitForHistoryTimestampLambda(appendHistory)(it) }
      buffer.send(appendHistory)
    }
  }
}
