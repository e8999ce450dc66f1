package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.Terminal
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.util.logging.KLogger
import fleet.workspace.run.api.PtyOutputEntity
import fleet.workspace.run.api.TerminalOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

// The steps of the terminal worker, each run by its written-out lambda class.

internal fun terminalLogger(): KLogger = TerminalLogClosure2()

internal suspend fun CoroutineScope.runTerminalWorker(terminalData: PtyOutputEntity): Unit =
  TerminalStartTerminalWorkerClosure2x1(terminalData)(this)

internal suspend fun CoroutineScope.clearTerminalParent(parent: EntityWithOutput, terminalDisplay: FleetTerminalDisplay, terminal: Terminal): Unit =
  TerminalClearTerminalClosure3x1(parent, terminalDisplay, terminal)(this)

internal suspend fun CoroutineScope.resizeTerminalParent(
  parent: EntityWithOutput,
  terminal: Terminal,
  ttyConnector: FleetConnector,
  terminalDisplay: FleetTerminalDisplay,
): Unit = TerminalResizeTerminalClosure3x1(parent, terminal, ttyConnector, terminalDisplay)(this)

internal suspend fun CoroutineScope.collectTerminalCommands(
  producerScope: ProducerScope<List<TerminalCommand>>,
  terminalOutput: TerminalOutputEntity,
  lastSeenHistoryTimestamp: Long,
): Unit = TerminalTerminalCommandsClosure1x1(producerScope, terminalOutput, lastSeenHistoryTimestamp)(this)

internal fun sendCommandCollector(
  lastSeenHistoryTimestamp: Long,
  lastSentUpdateScreen: MutableStateFlow<Long>,
  buffer: Channel<TerminalCommand>,
): FlowCollector<TerminalCommand> = BatchingCommandCollector(lastSeenHistoryTimestamp, lastSentUpdateScreen, buffer)

internal suspend fun CoroutineScope.runIOCoroutines(
  terminalDisplay: FleetTerminalDisplay,
  input: Channel<ByteArray>,
  terminalData: PtyOutputEntity,
  connector: FleetConnector,
): Unit = TerminalStartIOCoroutinesClosure2x1(terminalDisplay, input, terminalData, connector)(this)

internal suspend fun CoroutineScope.runEmulation(
  fleetConnector: FleetConnector,
  terminal: Terminal,
  terminalDisplay: FleetTerminalDisplay,
  terminalDataEntity: PtyOutputEntity,
): Job = TerminalStartEmulationClosure2(fleetConnector, terminal, terminalDisplay, terminalDataEntity)(this)

internal fun ChangeScope.terminalTooltipChange(parent: Entity, title: String): Unit =
  TerminalCreateOrUpdateTerminalTooltipClosure1x1(parent, title)(this)
