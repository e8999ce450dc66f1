/*
 * Sends each screen update to the producer's channel as a one-element list, then stores that
 * update's timestamp in the shared state flow.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class TerminalCommandCollector(
  private val producerScope: ProducerScope<List<TerminalCommand>>,
  private val lastSentUpdateScreen: MutableStateFlow<Long>,
) : FlowCollector<TerminalCommand.UpdateScreen> {

  override suspend fun emit(value: TerminalCommand.UpdateScreen) {
    val toSend = listOf(value)
    producerScope.send(toSend)
    // Set only after send returns, so the flow holds the latest update actually handed to the
    // channel.
    lastSentUpdateScreen.value = value.timestamp
  }

}
