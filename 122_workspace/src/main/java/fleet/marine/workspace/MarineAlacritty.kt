/*
 * Attaches Marine output entities to run nodes, records terminal sessions for notebook cells, and
 * reads shell history files. A MarineOutputEntity starts with empty flows, an empty input queue
 * and no running UID, and startMarineWorker gives each one a scoped worker. redrawTerminal
 * consumes the process's terminal updates until the handler reports completion, then moves the
 * last screen into history. saveFinishedCommandHistory needs runningUID to be set: it stores the
 * replayed commands for that cell and clears both replay caches. parseHistory picks a parser by
 * file name or parent directory.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.api.readFile
import fleet.common.fs.fsService
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.parent
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineNotebookEntity
import fleet.protocol.run.AlacrittyProcess
import fleet.util.UID
import fleet.util.channels.consumeAll
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import fleet.workspace.run.api.createTerminalCommandsFlow
import fleet.workspace.run.impl.terminal.moveScreenToHistory

import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.selects.select

/**
 * Prefix that toCommandBlob writes before every non-PowerShell command.
 */
private const val NAK = "\u0015\u0015"

internal val logger = KLoggers.logger(loggerNameFromSource {})

fun ChangeScope.MarineOutputEntity(
    alacrittyProcess: AlacrittyProcess,
    parent: EntityWithOutput,
): MarineOutputEntity = new(MarineOutputEntity::class) {
    this.entityWithOutput = parent
    this.process = alacrittyProcess
    // With replay = 1 and DROP_OLDEST only the newest screen is kept, so emitting never suspends
    // and late subscribers get the current screen.
    this.screenFlow = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    this.commandsFlow = createTerminalCommandsFlow()
    this.finishedExecutionUnits = persistentListOf()
    this.inputQueue = ArrayDeque()
    // Null means no cell is running, and saveFinishedCommandHistory throws a NullPointerException
    // if it is called in this state.
    this.runningUID = null
}

/**
 * Finds the MarineOutputEntity whose entityWithOutput is this entity, or null when there is none.
 */
private val EntityWithOutput.marineOutputEntity: MarineOutputEntity?
    get() = lookupOne(MarineOutputEntity::entityWithOutput, this)

/**
 * Runs a worker for each MarineOutputEntity inside its own coroutineScope, so child jobs end with
 * that worker.
 */
suspend fun startMarineWorker() {
    launchOnEachEntity(MarineOutputEntity::class) { marine ->
        coroutineScope(MarineAlacrittyStartMarineWorkerClosure2x1(marine))
    }
}

internal suspend fun redrawTerminal(marine: MarineOutputEntity) {
    // Atomic holders let the handler given to select record the line count, timestamp and last
    // screen. They start at 0, which the !! reads below rely on unless the handler stores null.
    val linesCount = AtomicReference<Long?>(0L)
    val timestamp = AtomicReference<Long?>(0L)
    val lastUpdateScreen = AtomicReference<TerminalCommand.UpdateScreen?>(null)

    val updateChannel = marine.process.terminalUpdates

    // Suspends until the run node has a parent; the cast fails if entityWithOutput is not a
    // RunNodeEntity.
    val parentTab = waitForNotNull {
        (marine.entityWithOutput as RunNodeEntity).parent
    }

    val notebookEntity = change {
        withDefaultPart(2, MarineAlacrittyRedrawTerminalNotebookEntityClosure1x1(parentTab))
    }

    // keep selecting until the update handler reports that the stream is done
    consumeAll(updateChannel) {
        // The loop body is empty: each select waits for one update, and the loop ends when the
        // handler returns true.
        while (!select {
                updateChannel.onReceiveCatching(
                    MarineAlacrittyRedrawTerminalClosure2x1(marine, linesCount, timestamp, lastUpdateScreen, notebookEntity)
                )
            }) {
        }
    }

    // Runs only after the update channel is drained, so the final screen and counters are moved to
    // history once.
    moveScreenToHistory(lastUpdateScreen.get(), marine, linesCount.get()!!, timestamp.get()!!)
}

internal suspend fun parseHistory(historyFile: FileAddress): PersistentList<String> {
    // A missing file system or an unreadable file gives an empty list instead of an error; bytes
    // are decoded as UTF-8.
    val fs = fsService(historyFile) ?: return persistentListOf()
    val historyContent = fs.readFile(historyFile.path).getOrNull()?.let { String(it, StandardCharsets.UTF_8) } ?: return persistentListOf()

    // The checks run in this order: exact bash or zsh file names, then any file in a directory
    // named fish, then any .txt file as PowerShell. For example, fish/history.txt goes to the fish
    // parser.
    return if (historyFile.name == ".bash_history") {
        parseBashHistory(historyContent)
    }
    else if (historyFile.name == ".zsh_history") {
        parseZshHistory(historyContent)
    }
    else if (historyFile.parent()?.name == "fish") {
        parseFishHistory(historyContent)
    }
    else if (historyFile.name.endsWith(".txt")) {
        parsePwshHistory(historyContent)
    }
    else persistentListOf()
}

private fun parseBashHistory(content: String): PersistentList<String> {
    return content.lineSequence()
        .filter(MarineAlacrittyParseBashHistoryClosure)
        .toPersistentList()
}

private fun parsePwshHistory(content: String): PersistentList<String> {
    return content.lineSequence()
        .filter(MarineAlacrittyParsePwshHistoryClosure)
        .toPersistentList()
}

private fun parseZshHistory(content: String): PersistentList<String> {
    // Splits on newlines that do not follow a backslash, so a command continued with a trailing
    // backslash stays one entry.
    return content.splitToSequence(Regex("(?<!\\\\)\\n"))
        .map(MarineAlacrittyParseZshHistoryClosure)
        .filter(MarineAlacrittyParseZshHistoryClosure2)
        .toPersistentList()
}

private fun parseFishHistory(content: String): PersistentList<String> {
    // Splitting on the "- cmd: " marker gives one chunk per command, plus whatever comes before
    // the first marker.
    return content.splitToSequence(Regex("- cmd: "))
        .map(MarineAlacrittyParseFishHistoryClosure)
        .filter(MarineAlacrittyParseFishHistoryClosure2)
        .toPersistentList()
}

/**
 * Appends a new cell only when the notebook has no cells or uid is the last one, so finishing an
 * earlier cell adds nothing. The new cell's UID is also added to cellsOrder to keep the order list
 * in step.
 */
internal fun ChangeScope.addCellIfLast(notebookEntity: MarineNotebookEntity, uid: UID) {
    val lastCell = notebookEntity.cellsOrder.lastOrNull()
    if (lastCell == null || lastCell == uid) {
        val cell = MarineCellEntity()
        notebookEntity.add(MarineNotebookEntity.cellsAttr, cell)
        notebookEntity.set(
            MarineNotebookEntity.cellsOrderAttr,
            notebookEntity.cellsOrder.add(cell.deprecatedUid())
        )
    }
}

internal suspend fun MarineOutputEntity.saveFinishedCommandHistory() {
    // The replay cache is read before change so it can be reset afterwards without losing these
    // commands.
    val commandsFlowBackup = this.commandsFlow.replayCache
    val uid = this.runningUID!!
    change {
        // Removes any earlier unit with the same cell UID and appends the new one, so a re-run
        // cell has one entry, placed last.
        finishedExecutionUnits = finishedExecutionUnits.let { currentExecutionUnit ->
            val removeIdx = finishedExecutionUnits.indexOfFirst { it.cellUID == uid }
            val currentState = if (removeIdx >= 0) currentExecutionUnit.removeAt(removeIdx) else currentExecutionUnit
            currentState.add(
                FinishedExecutionUnit(
                    cellUID = uid,
                    commands = commandsFlowBackup,
                )
            )
        }
    }
    // Reset only after the transaction, so the next command starts with empty command and screen
    // caches.
    this.commandsFlow.resetReplayCache()
    this.screenFlow.resetReplayCache()
}

internal fun fleet.rpc.core.Blob.toCommandBlob(isPowershell: Boolean): fleet.rpc.core.Blob {
    // Joins multi-line text with "; ", e.g. "ls\npwd" becomes "ls; pwd". It adds a shell-specific
    // prefix and ends with CR, or CR LF for PowerShell.
    val command = String(this.bytes, StandardCharsets.UTF_8)
    val blobCommand = buildString {
        append(if (!isPowershell) NAK else "\u001b[1;5H")
        append(command.lines().joinToString("; "))
        append(if (!isPowershell) "\r" else "\r\n")
    }.toByteArray()
    return fleet.rpc.core.Blob(blobCommand)
}

/**
 * Builds a cold channelFlow: each collection runs the handler inside withEntities on this entity
 * and passes lastSeenHistoryTimestamp, which defaults to -1.
 */
internal suspend fun MarineOutputEntity.terminalCommands(lastSeenHistoryTimestamp: Long = -1L): Flow<List<TerminalCommand>> {
    return channelFlow {
        withEntities(this@terminalCommands) {
            MarineAlacrittyTerminalCommandsClosure2x1(this@terminalCommands, this@channelFlow, lastSeenHistoryTimestamp).invoke(this)
        }
    }
}
