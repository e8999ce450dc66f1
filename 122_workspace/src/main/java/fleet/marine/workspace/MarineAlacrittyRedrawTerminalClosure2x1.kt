/*
 * Handles each update read from a terminal channel by turning it into notebook commands and
 * database changes, and reports whether reading should stop. State updates and finished execution
 * units emit history lines and screen commands through the marine output flows. The `linesCount`
 * and `timestamp` counters are shared across calls and advance once for each emitted command, so
 * they must be non-null before the first update arrives. A finished unit also saves history and,
 * if `change` yields a queued command, sends its data to the process as input.
 */
package fleet.marine.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.exec.ScreenState
import fleet.common.run.api.TerminalCommand
import fleet.kernel.change
import fleet.marine.common.MarineNotebookEntity
import fleet.marine.common.withCellUID
import fleet.protocol.run.AlacrittyControl
import fleet.protocol.run.TerminalUpdate
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.channels.ChannelResult

internal class MarineAlacrittyRedrawTerminalClosure2x1(
  private val marine: MarineOutputEntity,
  private val linesCount: AtomicReference<Long?>,
  private val timestamp: AtomicReference<Long?>,
  private val lastUpdateScreen: AtomicReference<TerminalCommand.UpdateScreen?>,
  private val notebookEntity: MarineNotebookEntity,
) : suspend (ChannelResult<TerminalUpdate>) -> Boolean {

  /**
   * Returns true only when the channel is closed; every other path returns false. getOrThrow
   * throws for a failed result that is not closed.
   */
  override suspend fun invoke(result: ChannelResult<TerminalUpdate>): Boolean {
    if (result.isClosed) return true

    when (val update = result.getOrThrow()) {
      is TerminalUpdate.StateUpdate -> {
        val (screenState, history) = update

        // Each line takes the next line number and timestamp. For example, with linesCount 10 and
        // timestamp 50, two lines get numbers 11 and 12 with timestamps 51 and 52, and the screen
        // update then gets 53.
        history.forEach { line ->
          marine.commandsFlow.emit(
            TerminalCommand.AppendHistory(line,
                                          linesCount.updateAndGet { it!! + 1 }!!,
                                          timestamp.updateAndGet { it!! + 1 }!!).withCellUID(
              marine.runningUID))
        }

        // The screen command is stored before it is emitted, so the shared reference already holds
        // the latest screen when collectors receive it.
        lastUpdateScreen.set(TerminalCommand.UpdateScreen(
          screenState, timestamp.updateAndGet { it!! + 1 }!!).withCellUID(marine.runningUID))
        marine.screenFlow.emit(lastUpdateScreen.get()!!)
      }

      is TerminalUpdate.ShellInitialized -> {
        // Without a HOST_ID entry, the history file cannot be addressed, so an error is logged and
        // no change runs.
        val rawHostId = marine.process.meta["HOST_ID"]
        if (rawHostId != null) {
          val hostID = HostId(UID.fromString(rawHostId))
          val shellHistoryLines = update.historyFile?.let {
            val fileAddress = FileAddress(hostID, it)
            // A missing history file and a history that cannot be parsed both become an empty
            // list.
            parseHistory(fileAddress) ?: persistentListOf()
          } ?: persistentListOf()

          change(MarineAlacrittyRedrawTerminalClosure2x1x1(notebookEntity, shellHistoryLines))
        }
        else {
          logger.error { "No HOST_ID in meta" }
        }
      }

      is TerminalUpdate.ExecutionUnitBegin -> {
        change(MarineAlacrittyRedrawTerminalClosure2x1x3(update, notebookEntity))
      }
      is TerminalUpdate.ExecutionUnitComplete -> {
        val runningUID = marine.runningUID
        // With no running UID, the completion is emitted without a cell UID and the grid is not
        // copied into history.
        if (runningUID == null) {
          change(MarineAlacrittyRedrawTerminalClosure2x1x4(notebookEntity))
          marine.commandsFlow.emit(
            TerminalCommand.ExecutionUnitComplete(
              emptyList(),
              emptyList(),
              update.exitCode,
              update.elapsedTime,
              update.workingDirectory,
              timestamp.updateAndGet { it!! + 1 }!!,
            ),
          )
          return false
        }
        // The screen is cleared first, because the grid's lines are re-emitted as history below.
        marine.screenFlow.emit(
          TerminalCommand.UpdateScreen(ScreenState.empty, timestamp.updateAndGet { it!! + 1 }!!).withCellUID(
            runningUID))

        // Trailing blank lines are dropped. For example, the grid [a, b, "", " "] yields [a, b],
        // and b is marked as a prompt start.
        val history = update.grid.dropLastWhile { it.text().isBlank() }
        history.forEachIndexed { idx, line ->
          // the last non-blank line of the grid starts the next prompt
          val isLast = idx == history.lastIndex
          val effectiveLine = if (isLast) line.copy(atPromptStart = true) else line
          marine.commandsFlow.emit(
            TerminalCommand.AppendHistory(effectiveLine,
                                          linesCount.updateAndGet { it!! + 1 }!!,
                                          timestamp.updateAndGet { it!! + 1 }!!).withCellUID(runningUID))
        }

        marine.commandsFlow.emit(
          TerminalCommand.ExecutionUnitComplete(
            emptyList(),
            emptyList(),
            update.exitCode,
            update.elapsedTime,
            update.workingDirectory,
            timestamp.updateAndGet { it!! + 1 }!!,
          ).withCellUID(runningUID))

        marine.saveFinishedCommandHistory()
        // A null result means nothing is queued, so the method returns without sending input.
        val queuedCommand = change(
          MarineAlacrittyRedrawTerminalCommandClosure2x1x1(notebookEntity, runningUID, timestamp, marine)) ?: return false
        marine.process.control.send(AlacrittyControl.Input(queuedCommand.data))
        change(MarineAlacrittyRedrawTerminalClosure2x1x5x1(queuedCommand))
      }
    }

    return false
  }
}
