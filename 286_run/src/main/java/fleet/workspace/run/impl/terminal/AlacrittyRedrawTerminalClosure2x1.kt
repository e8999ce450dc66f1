/*
 * Consumes one result from a terminal update channel and turns it into TerminalCommand emissions
 * on the alacritty entity's commandsFlow and screenFlow. It returns true only when the channel is
 * closed. State kept across calls lives in the atomic references: the line and timestamp counters
 * (bumped once per emitted item), the alternate-buffer flag written by StateUpdate, the PowerShell
 * transformer that is swapped after each use, and the last screen update. The counters and, in
 * PowerShell mode, the flag and transformer must already be set, since they are unwrapped with !!.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import fleet.protocol.run.TerminalUpdate
import fleet.workspace.run.api.AlacrittyOutputEntity
import kotlinx.coroutines.channels.ChannelResult
import java.util.concurrent.atomic.AtomicReference

internal class AlacrittyRedrawTerminalClosure2x1(
  private val isAlternative: AtomicReference<Boolean?>,
  private val isPwsh: Boolean,
  private val transformer: AtomicReference<TerminalPwshLineTransformer?>,
  private val alacritty: AlacrittyOutputEntity,
  private val linesCount: AtomicReference<Long?>,
  private val timestamp: AtomicReference<Long?>,
  private val lastUpdateScreen: AtomicReference<TerminalCommand.UpdateScreen?>,
) : suspend (ChannelResult<TerminalUpdate>) -> Boolean {

  // Returns true once the update channel is closed.
  override suspend fun invoke(result: ChannelResult<TerminalUpdate>): Boolean {
    if (result.isClosed) {
      return true
    }
    // A failed result that is not closed throws from getOrThrow.
    when (val update = result.getOrThrow()) {
      is TerminalUpdate.ShellInitialized -> Unit
      is TerminalUpdate.StateUpdate -> {
        // Set before the PowerShell check so that this update and later ExecutionUnitComplete
        // results see the current buffer.
        isAlternative.set(update.screenState.alternateBuffer)
        // PowerShell output is normalized only outside the alternate screen buffer
        val normalizedUpdate =
          if (isPwsh && !isAlternative.get()!!) {
            val (newTransformer, newUpdate) = transformer.get()!!.stateUpdate(update)
            // The transformer returns its successor, which is stored so the next update continues
            // from its state.
            transformer.set(newTransformer)
            newUpdate
          }
          else {
            update
          }
        val (screenState, history) = normalizedUpdate
        history.forEach { historyLine ->
          val lineIndex = linesCount.increment()
          val ts = timestamp.increment()
          alacritty.commandsFlow.emit(
            TerminalCommand.AppendHistory(historyLine, lineIndex, ts)
          )
        }
        lastUpdateScreen.set(TerminalCommand.UpdateScreen(screenState, timestamp.increment()))
        alacritty.screenFlow.emit(lastUpdateScreen.get()!!)
      }
      is TerminalUpdate.ExecutionUnitBegin -> {
        val commandLines = update.command
        val ts = timestamp.increment()
        alacritty.commandsFlow.emit(TerminalCommand.ExecutionUnitBegin(commandLines, ts))
      }
      is TerminalUpdate.ExecutionUnitComplete -> {
        val normalizedUpdate =
          if (isPwsh && !isAlternative.get()!!) {
            val (newTransformer, newUpdate) = transformer.get()!!.executionUnitComplete(
              update
            )
            transformer.set(newTransformer)
            newUpdate
          }
          else {
            update
          }
        // E.g. a five-row grid with historyLines 2 appends rows 0 and 1 to history and sends rows
        // 2 to 4 as the unit's grid lines.
        normalizedUpdate.grid.subList(0, normalizedUpdate.historyLines).forEach { historyLine ->
          val lineIndex = linesCount.increment()
          val ts = timestamp.increment()
          alacritty.commandsFlow.emit(TerminalCommand.AppendHistory(historyLine, lineIndex, ts))
        }
        val gridLines = normalizedUpdate.grid.drop(normalizedUpdate.historyLines)
        val ts = timestamp.increment()
        alacritty.commandsFlow.emit(
          TerminalCommand.ExecutionUnitComplete(
            gridLines,
            emptyList(),
            normalizedUpdate.exitCode,
            normalizedUpdate.elapsedTime,
            update.workingDirectory,
            ts
          )
        )
      }
    }
    return false
  }

  /**
   * Adds one to the stored value and returns it, e.g. 0 becomes 1; an unset value throws.
   */
  private fun AtomicReference<Long?>.increment(): Long {
    val next = get()!! + 1L
    set(next)
    return next
  }
}
