/*
 * Runs the loop that feeds a terminal's main and alternative output channels, and makes sure both
 * channels are closed when it ends. invoke creates a TerminalContextEntity only for run nodes. It
 * then builds state shared with the inner closure: the last timestamp, the active-buffer flag and
 * a queue of buffer-switch timestamps. It passes everything to durable, then closes
 * alternativeOutput and after it mainOutput, using whatever exception stopped the loop.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import elnovia.StateCell
import java.util.concurrent.atomic.AtomicReference

internal class TerminalRendererCreateTerminalStatesClosure1x1<AlternativeState : Any>(
  private val outputHolderEntity: EntityWithOutput,
  private val input: Channel<StdinCommand>,
  private val mainOutput: Channel<List<TerminalCommand>>,
  private val alternativeOutput: Channel<List<TerminalCommand>>,
  private val alternativeState: StateCell<AlternativeState>,
  private val alternativeBufferRenderer: TerminalRenderer<AlternativeState, *>,
  private val isAlternativeBuffer: StateCell<Boolean>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The smart cast to RunNodeEntity is required here, so other kinds of output holders skip this
    // step.
    if (outputHolderEntity is RunNodeEntity) {
      TerminalContextEntity(outputHolderEntity, input)
    }
    // Both references are shared with the inner closure and start at 0 and false, even though
    // their types allow null.
    val lastTimestamp = AtomicReference<Long?>(0L)
    val isAlternative = AtomicReference<Boolean?>(false)
    // starts with the main buffer active
    val switchBufferTimestamps = ArrayDeque<Pair<Long, Boolean>>()
    // The queue is never empty at the start: the seed entry pairs timestamp -1 with the main
    // buffer (false).
    switchBufferTimestamps.add(-1L to false)
    // both output channels are closed with the failure cause, if any, once the loop ends
    var mainCause: Throwable? = null
    try {
      // The inner try closes alternativeOutput in its own finally, so it always closes before the
      // outer finally closes mainOutput.
      var alternativeCause: Throwable? = null
      try {
        durable(TerminalRendererCreateTerminalStatesClosure1x1x1x1x1(outputHolderEntity,
                                                                     input,
                                                                     lastTimestamp,
                                                                     isAlternative,
                                                                     alternativeState,
                                                                     alternativeBufferRenderer,
                                                                     isAlternativeBuffer,
                                                                     switchBufferTimestamps,
                                                                     mainOutput,
                                                                     alternativeOutput))
      }
      catch (e: Throwable) {
        alternativeCause = e
        // Recording and then rethrowing lets the finally close the channel with the cause while
        // the failure still reaches the outer catch, which records it again as mainCause.
        throw e
      }
      finally {
        // On normal completion the cause is null, so both channels close normally; a failure
        // closes both with the same exception.
        alternativeOutput.close(alternativeCause)
      }
    }
    catch (e: Throwable) {
      mainCause = e
      throw e
    }
    finally {
      mainOutput.close(mainCause)
    }
  }
}
