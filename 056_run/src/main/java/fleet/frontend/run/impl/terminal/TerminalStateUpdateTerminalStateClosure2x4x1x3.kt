/*
 * Turns one batch of terminal commands read from a channel into updates of the shared
 * TerminalStateImpl. A closed or failed channel result ends the update with Closed. Otherwise the
 * received list, passed to pollCommands along with the channel, becomes a queue. The queue is
 * consumed strictly in order, and the result is UpdateNothing.
 */
package fleet.frontend.run.impl.terminal

import andel.text.textLineAtOffset

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.processInfoEntity
import fleet.util.async.catching

import java.util.TreeMap

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel

internal class TerminalStateUpdateTerminalStateClosure2x4x1x3(private val output: ReceiveChannel<List<TerminalCommand>>,
                                                              private val terminalStateImpl: TerminalStateImpl,
                                                              private val runNodeEntity: RunNodeEntity?)
  : suspend (ChannelResult<List<TerminalCommand>>) -> UpdateType {

  override suspend fun invoke(channelResult: ChannelResult<List<TerminalCommand>>): UpdateType {
    // A non-success result covers both a closed and a failed channel, and either one ends the
    // terminal update.
    if (!channelResult.isSuccess) {
      return UpdateType.Closed
    }

    val commands = pollCommands(channelResult.getOrThrow(), output).toMutableList()

    if (log.isDebugEnabled) {
      log.debug("Polled terminal commands: " + commands.joinToString(", ", "[", "]",
                                                                     transform = TerminalStateUpdateTerminalStateSerializedCommandsClosure2x4x1x3x1x1))
    }

    // Each branch must leave its command at the head of the queue for the removal at the bottom of
    // the loop.
    while (commands.isNotEmpty()) {
      when (val cmd = commands.first()) {
        is TerminalCommand.UpdateScreen -> {
          terminalStateImpl.updateTerminalState(runNodeEntity, cmd, true)
        }
        is TerminalCommand.AppendHistory -> {
          // consecutive history appends are applied as one batch, already removed from the queue
          val batch = commands.takeWhile { it is TerminalCommand.AppendHistory }.filterIsInstance<TerminalCommand.AppendHistory>()
          // The batch is dropped from the queue here, so the continue below skips the shared
          // removal that would otherwise drop one command too many.
          repeat(batch.size) { commands.removeFirst() }
          terminalStateImpl.updateTerminalState(runNodeEntity, batch)

          continue
        }
        is TerminalCommand.ProcessLaunched -> {
          terminalStateImpl.currentState.run {
            val historyLineIdx = (historyAbsoluteLineShift +
                                  simpleEditorState.document.text.view().textLineAtOffset(historyEndOffset.toInt()).lineNumber).coerceAtLeast(0L)
            // The map is copied so the previous state's map is left unchanged. A second launch on
            // the same line replaces the first.
            val newLaunchedProcesses = TreeMap(launchedProcesses.processes).apply { put(historyLineIdx, cmd) }

            terminalStateImpl.currentState = copy(launchedProcesses = launchedProcesses.copy(newLaunchedProcesses))
          }
        }
        is TerminalCommand.ExecutionUnitBegin -> {
          // A failure here is logged and does not stop the remaining commands.
          catching(TerminalStateUpdateTerminalStateClosure2x4x1x3x3(runNodeEntity, cmd)).onFailure {
            log.error(it, "Failed to update execution units during ExecutionUnitBegin: $cmd")
          }
        }
        is TerminalCommand.ExecutionUnitComplete -> {
          // Without a run node, completion changes nothing.
          if (runNodeEntity != null) {
            catching(TerminalStateUpdateTerminalStateClosure2x4x1x3x5(runNodeEntity, cmd)).onFailure {
              log.error(it, "Failed to update execution units during ExecutionUnitComplete: $cmd")
            }

            runNodeEntity.processInfoEntity?.let { runProcessInfo ->
              catching(TerminalStateUpdateTerminalStateClosure2x4x1x3x7x1(cmd, runProcessInfo)).onFailure {
                log.error(it, "Failed to update cwd during ExecutionUnitComplete: $cmd")
              }
            }
          }
        }
      }
      commands.removeFirst()
    }

    return UpdateType.UpdateNothing
  }
}
