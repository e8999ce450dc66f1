/*
 * Attaches to an entity's terminal output, streams stdin from the input channel, and splits each
 * received batch of commands between a main and an alternative output channel. It shares state
 * with its creator: the last seen timestamp used to resume attaching, the current buffer flag, and
 * a deque of buffer-switch timestamps. Screen updates flip the buffer, and other commands follow
 * the switch in force at their timestamp.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.AttachApi
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.topology.all
import fleet.kernel.deprecatedUid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.receiveAsFlow
import elnovia.StateCell
import elnovia.set
import java.util.concurrent.atomic.AtomicReference

internal class TerminalRendererCreateTerminalStatesClosure1x1x1x1x1<AlternativeState : Any>(
  val outputHolderEntity: EntityWithOutput,
  val input: Channel<StdinCommand>,
  val lastTimestamp: AtomicReference<Long?>,
  val isAlternative: AtomicReference<Boolean?>,
  val alternativeState: StateCell<AlternativeState>,
  val alternativeBufferRenderer: TerminalRenderer<AlternativeState, *>,
  val isAlternativeBuffer: StateCell<Boolean>,
  val switchBufferTimestamps: ArrayDeque<Pair<Long, Boolean>>,
  val mainOutput: Channel<List<TerminalCommand>>,
  val alternativeOutput: Channel<List<TerminalCommand>>
) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? = coroutineScope {
    // Gives up with null unless exactly one attach API is available.
    val api = all(AttachApi).singleOrNull()?.api ?: return@coroutineScope null
    val inputClient = api.attach(
      deprecatedUid(outputHolderEntity),
      input.receiveAsFlow(),
      lastTimestamp.get()!!
    ) ?: return@coroutineScope null
    // Keeps the newest timestamp among non-screen commands; a batch of only screen updates leaves
    // it unchanged.
    inputClient.collect { commands ->
      lastTimestamp.set(commands.filter {
        it !is TerminalCommand.UpdateScreen
      }.maxByOrNull {
        it.timestamp
      }?.timestamp ?: lastTimestamp.get())

      // Each command goes to the buffer that was active at its timestamp
      val split = commands.fold(ArrayList<TerminalCommand>() to ArrayList<TerminalCommand>()) { (main, alt), cmd ->
        val isAlt = when (cmd) {
          is TerminalCommand.UpdateScreen -> {
            if (isAlternative.get() != cmd.screen.alternateBuffer) {
              // Leaving the alternative buffer resets its renderer state to a fresh one.
              if (isAlternative.get()!!) {
                alternativeState.set(alternativeBufferRenderer.initDataState(outputHolderEntity))
              }
              isAlternative.set(!isAlternative.get()!!)
              isAlternativeBuffer.set(isAlternative.get()!!)
              switchBufferTimestamps.addLast(cmd.timestamp to isAlternative.get()!!)
            }
            isAlternative.get()!!
          }
          else -> {
            // Drops switches superseded before this command. With [(10,false),(20,true)], a
            // command at 25 pops the first entry and goes to alternative, while one at 15 goes to
            // main.
            while (switchBufferTimestamps.size > 1 && cmd.timestamp > switchBufferTimestamps[1].first) {
              switchBufferTimestamps.removeFirst()
            }
            switchBufferTimestamps.firstOrNull()?.second ?: isAlternative.get()!!
          }
        }
        when {
          isAlt -> main to alt.apply {
            add(cmd)
          }
          else -> main.apply {
            add(cmd)
          } to alt
        }
      }
      // Empty halves are not sent, so consumers only see non-empty batches.
      if (split.first.isNotEmpty()) {
        mainOutput.send(split.first)
      }
      if (split.second.isNotEmpty()) {
        alternativeOutput.send(split.second)
      }
    }
    Unit
  }
}
