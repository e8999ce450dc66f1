/*
 * Connects a marine notebook to an Alacritty terminal process. A MarineOutputEntity wraps an
 * AlacrittyOutputEntity, which holds the process and its screen and command flows, and adds
 * finished execution units, an input queue and the running cell UID. startMarineWorker launches
 * durable work for each such entity. redrawTerminal drains the process's update channel and, once
 * that channel ends, moves the last screen to history. When a command finishes,
 * saveFinishedCommandHistory files the command replay cache under the running cell UID and then
 * clears both replay caches; other helpers read shell history files and encode user input for the
 * terminal.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityCasted
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.api.readFile
import fleet.common.fs.fsService
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.parent
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.deprecatedUid
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineNotebookEntity
import fleet.protocol.run.AlacrittyProcess
import fleet.rpc.client.durable
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.channels.consumeAllAndSelect
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.AlacrittyOutputEntity
import fleet.workspace.run.api.TerminalOutputEntity
import fleet.workspace.run.api.createTerminalCommandsFlow
import fleet.workspace.run.impl.terminal.moveScreenToHistory
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference

private const val NAK = "\u0015\u0015"

internal val logger = KLoggers.logger()

/**
 * Builds the output entity linked to parent. Its screen flow replays one value and drops the
 * oldest, so a late subscriber sees only the newest screen. It starts with no finished units, an
 * empty input queue and no running UID.
 */
fun ChangeScope.MarineOutputEntity(alacrittyProcess: AlacrittyProcess, parent: EntityWithOutput): MarineOutputEntity = MarineOutputEntity.new {
  it[MarineOutputEntity.alacrityOutputEntityAttr] = AlacrittyOutputEntity.new {
    it[TerminalOutputEntity.entityWithOutputAttr] = parent
    it[TerminalOutputEntity.screenFlowAttr] = MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    it[TerminalOutputEntity.commandsFlowAttr] = createTerminalCommandsFlow()
    it[AlacrittyOutputEntity.processAttr] = alacrittyProcess
  }
  it[MarineOutputEntity.finishedExecutionUnitsAttr] = persistentListOf()
  it[MarineOutputEntity.inputQueueAttr] = ArrayDeque()
  it[MarineOutputEntity.runningUIDAttr] = null
}

/**
 * Looks up in two steps: first the AlacrittyOutputEntity whose entityWithOutput is this, then the
 * MarineOutputEntity that points at it. It yields null if either is missing.
 */
internal val EntityWithOutput.marineOutputEntity: MarineOutputEntity?
  get() {
    val terminalOutput = entityCasted<AlacrittyOutputEntity>(TerminalOutputEntity.entityWithOutputAttr, this)
    return if (terminalOutput != null) entityOnNonUniqueAttribute(MarineOutputEntity.alacrityOutputEntityAttr, terminalOutput) else null
  }

/**
 * Launches a durable marine worker for each [MarineOutputEntity].
 */
suspend fun startMarineWorker() {
  launchOnEachEntity(MarineOutputEntity) { marine ->
    durable(MarineAlacrittyStartMarineWorkerClosure2x1(marine))
  }
}

/**
 * Consumes terminal updates of [marine] until the channel is done, then moves the last screen to history.
 */
internal suspend fun redrawTerminal(marine: MarineOutputEntity) {
  // These references are shared with the receiving closure, which updates them. They are read only
  // after the channel is drained, to hand the final screen, line count and timestamp to
  // moveScreenToHistory.
  val timestamp = AtomicReference<Long?>(0L)
  val linesCount = AtomicReference<Long?>(0L)
  val lastUpdateScreen = AtomicReference<TerminalCommand.UpdateScreen?>(null)
  val updateChannel = marine.alacrityOutputEntity.process.terminalUpdates
  // Suspends until the output owner, cast to RunNodeEntity, has a parent tab.
  val parentTab = waitForNotNull { (marine.alacrityOutputEntity.entityWithOutput as RunNodeEntity).parent }
  val notebookEntity: MarineNotebookEntity = change {
    withDefaultPart(2, MarineAlacrittyRedrawTerminalNotebookEntityClosure1x1(parentTab))
  }
  consumeAllAndSelect(updateChannel) {
    updateChannel.onReceiveCatching(
      MarineAlacrittyRedrawTerminalClosure2x1(marine, linesCount, timestamp, lastUpdateScreen, notebookEntity)
    )
  }
  moveScreenToHistory(lastUpdateScreen.get(), marine.alacrityOutputEntity, linesCount.get()!!, timestamp.get()!!)
}

/**
 * Returns an empty list when there is no fs service for the file, the read fails, or the file
 * matches none of the known shells.
 */
internal suspend fun parseHistory(historyFile: FileAddress): PersistentList<String> {
  val fsService = fleet.common.fs.fsService(historyFile)
  return fsService?.readFile(historyFile.path)?.getOrNull()?.toString(StandardCharsets.UTF_8)?.let { content ->
    val finalHistory = when {
      historyFile.name == ".bash_history" -> content.parseBashHistory()
      historyFile.name == ".zsh_history" -> content.parseZshHistory()
      historyFile.parent?.name == "fish" -> content.parseFishHistory()
      historyFile.name.endsWith(".txt") -> content.parsePwshHistory()
      else -> persistentListOf()
    }

    finalHistory
  } ?: persistentListOf()
}

private fun String.parseBashHistory() = lineSequence().filter(MarineAlacrittyParseBashHistoryClosure).toPersistentList()

private fun String.parsePwshHistory() = lineSequence().filter(MarineAlacrittyParsePwshHistoryClosure).toPersistentList()

/**
 * Splits only on newlines not preceded by a backslash, so "a \\\nb\nc" gives the two entries "a
 * \\\nb" and "c".
 */
private fun String.parseZshHistory() = splitToSequence(Regex("(?<!\\\\)\\n")).map(MarineAlacrittyParseZshHistoryClosure).filter(MarineAlacrittyParseZshHistoryClosure2).toPersistentList()

/**
 * Splits on each "- cmd: " marker, so any text before the first marker becomes its own leading
 * piece.
 */
private fun String.parseFishHistory() = splitToSequence(Regex("- cmd: ")).map(MarineAlacrittyParseFishHistoryClosure).filter(MarineAlacrittyParseFishHistoryClosure2).toPersistentList()

/**
 * Appends a fresh cell only when the notebook has no cells or when uid is the last cell. Finishing
 * an earlier cell therefore adds nothing.
 */
internal fun ChangeScope.addCellIfLast(notebookEntity: MarineNotebookEntity, uid: UID) {
  val latestCellUID = notebookEntity.cellsOrder.lastOrNull()
  if (latestCellUID == null || latestCellUID == uid) {
    val cell = MarineCellEntity()
    notebookEntity.add(MarineNotebookEntity.cellsAttr, cell)
    notebookEntity.set(MarineNotebookEntity.cellsOrderAttr, notebookEntity.cellsOrder.add(cell.deprecatedUid()))
  }
}

/**
 * Requires runningUID to be set. The replay cache is captured before the change, and the caches
 * are reset only after it, so the stored unit keeps this command's output.
 */
internal suspend fun MarineOutputEntity.saveFinishedCommandHistory() {
  val commandsFlow = alacrityOutputEntity.commandsFlow.replayCache
  val finishedUID = runningUID!!
  fleet.kernel.change {
    set(
      MarineOutputEntity.finishedExecutionUnitsAttr,
      (finishedExecutionUnits.indexOfFirst { it.cellUID == finishedUID }.takeIf { it >= 0 }?.let { finishedExecutionUnits.removeAt(it) }
       ?: finishedExecutionUnits).add(FinishedExecutionUnit(finishedUID, commandsFlow))
    )
  }
  alacrityOutputEntity.commandsFlow.resetReplayCache()
  alacrityOutputEntity.screenFlow.resetReplayCache()
}

/**
 * Multi-line input is joined into one line, so "ls\npwd" becomes "ls; pwd". Non-pwsh shells get
 * the NAK prefix and a trailing "\r"; pwsh gets its own prefix and "\r\n".
 */
internal fun Blob.toCommandBlob(isPwsh: Boolean): Blob = Blob(
  buildString {
    val userCommand = String(bytes)
    val prefix = if (!isPwsh) {
      NAK
    } else {
      "\u001b[1;5H"
    }
    append(prefix)
    append(userCommand.lines().joinToString("; "))
    if (!isPwsh) {
      append("\r")
    } else {
      append("\r\n")
    }
  }.toByteArray(Charsets.UTF_8)
)

/**
 * Runs the emitting closure inside withEntities for this entity. The closure gets the producer
 * scope and lastSeenHistoryTimestamp, which defaults to -1.
 */
internal fun MarineOutputEntity.terminalCommands(lastSeenHistoryTimestamp: Long = -1): Flow<List<TerminalCommand>> = channelFlow {
  withEntities(this@terminalCommands) {
    MarineAlacrittyTerminalCommandsClosure1x1(this@terminalCommands, this@channelFlow, lastSeenHistoryTimestamp).invoke(this)
  }
}
