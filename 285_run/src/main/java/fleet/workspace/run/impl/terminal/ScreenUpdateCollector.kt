package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sends each screen update on its own, then records its timestamp so that history commands up to
 * that timestamp may follow.
 */
internal class ScreenUpdateCollector(
  private val producer: ProducerScope<List<TerminalCommand>>,
  private val lastSentUpdateScreen: MutableStateFlow<Long>,
) : FlowCollector<TerminalCommand.UpdateScreen> {
  override suspend fun emit(value: TerminalCommand.UpdateScreen) {
    producer.send(listOf(value))
    lastSentUpdateScreen.value = value.timestamp
  }
}
