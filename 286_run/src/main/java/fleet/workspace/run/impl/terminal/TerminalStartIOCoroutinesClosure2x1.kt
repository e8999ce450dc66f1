/*
 * Waits on user input and display updates, taking whichever is ready first, and republishes each
 * display update as numbered history lines plus one screen snapshot. Both counters and the last
 * screen live outside the loop, so they can be passed on after it ends.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import fleet.util.channels.consumeAll
import fleet.workspace.run.api.PtyOutputEntity
import fleet.workspace.run.api.TerminalOutputEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select

/**
 * Forwards user input to the connector and publishes terminal updates (history lines and screen state)
 * until the update channel is closed, then moves the last screen to history.
 */
internal class TerminalStartIOCoroutinesClosure2x1(
  private val terminalDisplay: FleetTerminalDisplay,
  private val input: Channel<ByteArray>,
  private val terminalData: PtyOutputEntity,
  private val connector: FleetConnector,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // One timestamp sequence is shared by history and screen commands. For example, an update with
    // two scroll lines, starting from zero, gives the lines times 1 and 2 and the screen time 3.
    var timeCounter = 0L
    var linesCount = 0L
    var lastUpdateScreen: TerminalCommand.UpdateScreen? = null

    val updateChannel = terminalDisplay.terminalUpdatesChannel
    consumeAll(updateChannel, input) {
      while (true) {
        // The Boolean from either clause decides whether the loop stops.
        val finished = select<Boolean> {
          input.onReceiveCatching(TerminalStartIOCoroutinesClosure2x1x1x1(connector))
          updateChannel.onReceiveCatching {
            if (it.isClosed) {
              return@onReceiveCatching true
            }
            // The update's scroll lines are emitted before its screen, so history stays ahead of
            // the snapshot.
            val (screenState, scrollBuffer) = it.getOrThrow()
            for (line in scrollBuffer) {
              terminalData.commandsFlow.emit(TerminalCommand.AppendHistory(line, ++linesCount, ++timeCounter))
            }
            lastUpdateScreen = TerminalCommand.UpdateScreen(screenState, ++timeCounter)
            terminalData.screenFlow.emit(lastUpdateScreen!!)
            false
          }
        }
        if (finished) return@consumeAll
      }
    }
    // lastUpdateScreen is still null here if no update arrived before the channel closed.
    moveScreenToHistory(lastUpdateScreen, terminalData as TerminalOutputEntity, linesCount, timeCounter)
  }
}
