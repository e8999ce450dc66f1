/*
 * Sends one marine entity's terminal commands into a producer channel: replayed history newer than
 * a timestamp, then live commands via a batching helper, plus screen updates whose timestamps the
 * helper can read.
 */
package fleet.marine.workspace

import fleet.common.run.api.TerminalCommand
import fleet.workspace.run.impl.terminal.sendCommandsWithBatching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class MarineAlacrittyTerminalCommandsClosure2x1(
  private val marine: MarineOutputEntity,
  private val channelFlow: ProducerScope<List<TerminalCommand>>,
  private val lastSeenHistoryTimestamp: Long,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // -1 means no screen update has been sent yet.
    val lastSentUpdateScreen = MutableStateFlow(-1L)
    coroutineScope {
      // Replay finished commands newer than the last seen history timestamp, then stream live updates
      marine.finishedExecutionUnits.forEach { finishedExecutionUnit ->
        val actualCommands = finishedExecutionUnit.commandFlow.takeLastWhile { it.timestamp > lastSeenHistoryTimestamp }
        if (actualCommands.isNotEmpty()) {
          channelFlow.send(actualCommands)
        }
      }
      // -1 when no finished unit or command exists.
      val lastFinishedTimestamp = marine.finishedExecutionUnits.lastOrNull()?.commandFlow?.lastOrNull()?.timestamp ?: -1L
      sendCommandsWithBatching(Math.max(lastSeenHistoryTimestamp, lastFinishedTimestamp), lastSentUpdateScreen, channelFlow, marine.commandsFlow)
      launch {
        // coroutineScope keeps invoke suspended while this collection runs.
        marine.screenFlow.collect { updateScreen ->
          channelFlow.send(listOf(updateScreen))
          lastSentUpdateScreen.value = updateScreen.timestamp
        }
      }
    }
  }
}
