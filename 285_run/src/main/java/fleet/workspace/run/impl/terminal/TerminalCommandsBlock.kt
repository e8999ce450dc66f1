/*
 * Sends terminal commands for one terminal output to a producer channel. First it sends a single
 * ProcessLaunched command with the entity's uid and the last seen history timestamp. It then
 * handles two streams inside one coroutine scope: batched commands from the commands flow, and
 * updates from the screen flow. Both streams share a state flow that records the last screen
 * update sent.
 */
package fleet.workspace.run.impl.terminal

import fleet.common.run.api.TerminalCommand
import fleet.kernel.deprecatedUid
import fleet.workspace.run.api.TerminalOutputEntity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal suspend fun terminalCommandsBlock(
  terminalOutput: TerminalOutputEntity,
  producer: ProducerScope<List<TerminalCommand>>,
  lastSeenHistoryTimestamp: Long,
) {
  // we first notify about the launch, before any other command is sent
  producer.send(
    listOf(
      TerminalCommand.ProcessLaunched(
        deprecatedUid(terminalOutput.entityWithOutput),
        lastSeenHistoryTimestamp,
      )
    )
  )
  // Starts at -1L, before any screen update is recorded. The batching call and the screen
  // collector both get this same instance.
  val lastSentUpdateScreen: MutableStateFlow<Long> = MutableStateFlow(-1L)
  // coroutineScope suspends until every coroutine started inside it completes, including the
  // launched screen collector.
  coroutineScope {
    this.sendCommandsWithBatching(lastSeenHistoryTimestamp, lastSentUpdateScreen, producer, terminalOutput.commandsFlow)
    launch {
      terminalOutput.screenFlow.collect(ScreenUpdateCollector(producer, lastSentUpdateScreen))
    }
  }
}
