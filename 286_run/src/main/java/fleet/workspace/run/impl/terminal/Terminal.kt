/*
 * Connects each PtyOutputEntity to a terminal worker, and supplies the pieces that worker uses:
 * clear and resize handlers that follow the entity's current output parent, I/O and emulation
 * coroutines, and a batched flow of terminal commands. Commands from a shared history pass through
 * a bounded channel and reach the flow's collector in lists. moveScreenToHistory turns the last
 * screen into history lines followed by an emptied screen. Tooltip text is written only when the
 * parent exists and its stored text differs.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.TerminalCommand
import fleet.common.run.impl.TerminalTooltipTextSharedEntity
import fleet.kernel.Transactor
import fleet.kernel.lastKnownDb
import fleet.kernel.launchOnEachEntity
import fleet.kernel.queryAsFlow
import fleet.kernel.withEntities
import fleet.rpc.client.durable
import fleet.util.channels.use
import fleet.util.logging.KLogger
import fleet.workspace.run.api.PtyOutputEntity
import fleet.workspace.run.api.TerminalOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filterNotNull

internal val log: KLogger by lazy { terminalLogger() }

internal suspend fun startTerminalWorker() {
  // The block runs once per PtyOutputEntity, with the worker body wrapped in durable.
  launchOnEachEntity(PtyOutputEntity) { terminalData ->
    durable {
      runTerminalWorker(terminalData)
    }
  }
}

internal suspend fun clearTerminal(
  terminalData: PtyOutputEntity,
  terminalDisplay: FleetTerminalDisplay,
  terminal: Terminal,
): Unit =
  queryAsFlow {
    // Collect handles parents one at a time: a new non-null parent is processed only after the
    // supervisorScope for the previous one, including its children, has finished.
    terminalData.entityWithOutput
  }.filterNotNull().collect { parent ->
    supervisorScope {
      clearTerminalParent(parent, terminalDisplay, terminal)
    }
  }

internal suspend fun resizeTerminal(
  terminalData: PtyOutputEntity,
  ttyConnector: FleetConnector,
  terminalDisplay: FleetTerminalDisplay,
  terminal: Terminal,
): Unit =
  queryAsFlow {
    terminalData.entityWithOutput
  }.filterNotNull().collect { parent ->
    supervisorScope {
      resizeTerminalParent(parent, terminal, ttyConnector, terminalDisplay)
    }
  }

// Streams the entity's terminal commands in batches, starting after lastSeenHistoryTimestamp.
fun TerminalOutputEntity.terminalCommands(lastSeenHistoryTimestamp: Long = -1L): Flow<List<TerminalCommand>> =
  channelFlow {
    withEntities(this@terminalCommands) {
      // The channelFlow's producer scope is passed in explicitly because batches are sent to it
      // from inside the withEntities block.
      collectTerminalCommands(this@channelFlow, this@terminalCommands, lastSeenHistoryTimestamp)
    }
  }

fun CoroutineScope.sendCommandsWithBatching(
  lastSeenHistoryTimestamp: Long,
  lastSentUpdateScreen: MutableStateFlow<Long>,
  producerScope: ProducerScope<List<TerminalCommand>>,
  history: SharedFlow<TerminalCommand>,
) {
  // With a capacity of 1024, the history collector suspends once the buffer is full, so a slow
  // consumer slows collection instead of dropping commands.
  val buffer = Channel<TerminalCommand>(1024)
  launch {
    buffer.use {
      history.collect(
        sendCommandCollector(
          lastSeenHistoryTimestamp,
          lastSentUpdateScreen,
          buffer,
        )
      )
    }
  }
  // Each batch is one received command plus everything already queued behind it.
  launch {
    // consume cancels the buffer when this loop exits for any reason, so the producer stops as
    // well.
    buffer.consume {
      var listOfCommands: MutableList<TerminalCommand> = mutableListOf()
      while (true) {
        // The outer loop ends only when receiveCatching reports the buffer closed or failed. For
        // example, if three commands are queued when it resumes, one is received here and two by
        // tryReceive, giving a batch of three.
        listOfCommands.add(buffer.receiveCatching().getOrNull() ?: break)
        while (true) listOfCommands.add(buffer.tryReceive().getOrNull() ?: break)
        producerScope.send(listOfCommands)
        // A fresh list is needed because the sent list now belongs to the downstream collector;
        // clearing and reusing it would change a batch already delivered.
        listOfCommands = mutableListOf()
      }
    }
  }
}

internal suspend fun startIOCoroutines(
  terminalData: PtyOutputEntity,
  connector: FleetConnector,
  terminalDisplay: FleetTerminalDisplay,
) {
  coroutineScope {
    val inputFlow = terminalData.input
    launch {
      runIOCoroutines(terminalDisplay, inputFlow, terminalData, connector)
    }
  }

}

suspend fun moveScreenToHistory(
  lastUpdateScreen: TerminalCommand.UpdateScreen?,
  terminalOutputEntity: TerminalOutputEntity,
  initialLinesCount: Long,
  initialTimestamp: Long,
) {
  // A null screen means there is nothing to move, so no command is emitted.
  if (lastUpdateScreen != null) {
    var linesCount = initialLinesCount
    var timestamp = initialTimestamp
    with(lastUpdateScreen) {
      screen.lines
        .forEach {
          // Counters are pre-incremented. For example, with initialLinesCount 10, initialTimestamp
          // 100 and two screen lines, the lines are appended as 11 and 12 with timestamps 101 and
          // 102, and the new screen gets 103.
          terminalOutputEntity.commandsFlow.emit(
            TerminalCommand.AppendHistory(
              it,
              ++linesCount,
              ++timestamp
            )
          )
        }
      // Dropping the replay cache keeps late subscribers from seeing the old screen before the
      // emptied one.
      terminalOutputEntity.screenFlow.resetReplayCache()
      // The copy keeps the old screen's mouse, arrow-key and keypad modes and replaces every other
      // field with an empty, zero, false or null value.
      terminalOutputEntity.screenFlow.emit(
        TerminalCommand.UpdateScreen(
          screen.copy(emptyList(), 0, 0, 0, 0, screen.mouseMode, screen.arrowKeysMode, screen.keypadMode, false, false, null, false, false, 0),
          ++timestamp
        ))
    }
  }
}

internal suspend fun startEmulation(
  terminal: Terminal,
  fleetConnector: FleetConnector,
  terminalDataEntity: PtyOutputEntity,
  terminalDisplay: FleetTerminalDisplay,
) {
  coroutineScope {
    runEmulation(
      fleetConnector,
      terminal,
      terminalDisplay,
      terminalDataEntity,
    )
  }
}

internal fun createOrUpdateTerminalTooltip(parent: Entity, title: String, transactor: Transactor) {
  asOf(transactor.lastKnownDb) {
    if (parent.exists()) {
      val existingTitle =
        entityOnNonUniqueAttribute(TerminalTooltipTextSharedEntity.parentAttr, parent)?.tooltipText

      // A missing tooltip yields null, which differs from any title, so the tooltip is created; an
      // equal title causes no transaction.
      if (existingTitle != title) {
        transactor.changeAsync {
          terminalTooltipChange(parent, title)
        }
      }
    }
  }
}
