package fleet.marine.frontend

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.entity
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.stateCellNoRemember
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.History
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.calcHistoryEndOffset
import fleet.frontend.run.impl.terminal.cursorPoint
import fleet.frontend.run.impl.terminal.getCursorPositionByCoordinates
import fleet.frontend.run.impl.terminal.initTerminalState
import fleet.frontend.run.impl.terminal.updateEditor
import fleet.frontend.run.impl.terminal.updateLexemeStore
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineCellStatus
import fleet.marine.common.MarineNotebookEntity
import fleet.marine.common.getCellUID
import fleet.util.UID
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * The line history of the cell [uid]. [updateMarineCell] makes the map a concurrent mutable one
 * shared by its jobs, so the history of a new cell is added to it here.
 */
private fun Map<UID, History>.historyOf(uid: UID): History =
  (this as MutableMap<UID, History>).getOrPut(uid) { History() }

/**
 * [cell] with its output emptied: a fresh terminal state, the line history of the cell started
 * anew, and no exit code or elapsed time of an earlier run.
 */
internal fun clear(cell: MarineCell,
                   runNode: SequentialRunNodeEntity,
                   pluginScope: PluginScope,
                   history: Map<UID, History>): MarineCell {
  history.historyOf(cell.uid).apply {
    textLinesCount = 0
    terminalLinesCount = 0
    lastTextLineLength = 0L
    lastTextLineIsWrapped = false
  }
  return cell.copy(exitCode = null,
                   elapsedTime = null,
                   outputState = initTerminalState(runNode, pluginScope))
}

/**
 * Follows the notebook of this run node until cancelled and mirrors it into [marineState]: a cell
 * added to the notebook gets an input editor and an empty output, a cell that left the notebook
 * is dropped, and the status of each cell is written into its state (see
 * [MarineStatePropagateNotebookUpdatesClosure3x2]).
 */
internal suspend fun SequentialRunNodeEntity.propagateNotebookUpdates(pluginScope: PluginScope,
                                                                      marineState: StateCell<MarineState>,
                                                                      history: Map<UID, History>) {
  val runNode = this
  query {
    val notebook = entity(MarineNotebookEntity.outputHolderAttr, runNode)
    if (notebook == null) emptyList()
    else {
      val cellsByUid = notebook.cells.associateBy { it.deprecatedUid() }
      notebook.cellsOrder.mapNotNull { uid -> cellsByUid[uid]?.let { cell -> Triple(uid, cell, cell.status) } }
    }
  }.asValuesFlow().collect { notebookCells ->
    val current = marineState.readNonReactive().cells.associateBy { it.readNonReactive().uid }
    val cells = notebookCells.map { (uid, cell, status) ->
      val cellState = current[uid]
      if (cellState != null) {
        cellState.update(MarineStatePropagateNotebookUpdatesClosure3x2(status, runNode, pluginScope, history))
        cellState
      }
      else {
        // the caret of a new cell's input stands at the end of its command
        val caret = CaretPosition(cell.document.text.charCount)
        val editor = change(MarineStatePropagateNotebookUpdatesClosure3x1(cell, caret))
        history.historyOf(uid)
        stateCellNoRemember(null) {
          MarineCell(uid = uid,
                     lastExecPrompt = null,
                     exitCode = null,
                     elapsedTime = null,
                     cellStatus = status,
                     inputEditorState = editor,
                     outputState = initTerminalState(runNode, pluginScope))
        }
      }
    }
    marineState.update { it.copy(cells = cells.toPersistentList()) }
  }
}

/**
 * Reads the terminal output of [outputHolder] until the channel closes and puts each command into
 * the output of the cell it is tagged with. A finished execution unit gives its cell the exit
 * code, the elapsed time and the prompt it ran at, and the notebook the prompt for the next cell.
 */
internal suspend fun consumeOutput(outputHolder: EntityWithOutput,
                                   output: ReceiveChannel<List<TerminalCommand>>,
                                   history: Map<UID, History>,
                                   marineState: StateCell<MarineState>,
                                   pluginScope: PluginScope) {
  for (batch in output) {
    for (command in batch) {
      val uid = command.getCellUID()
      val cellState = uid?.let { cellUid ->
        marineState.readNonReactive().cells.firstOrNull { it.readNonReactive().uid == cellUid }
      }
      when (command) {
        is TerminalCommand.UpdateScreen -> cellState?.update { cell ->
          cell.copy(outputState = cell.outputState.withScreen(history.historyOf(cell.uid), command))
        }
        is TerminalCommand.AppendHistory -> cellState?.update { cell ->
          cell.copy(outputState = cell.outputState.withHistory(history.historyOf(cell.uid), command))
        }
        is TerminalCommand.ExecutionUnitComplete -> {
          // the cell ran at the prompt shown until now; the prompt that follows is the next cell's
          val execPrompt = marineState.readNonReactive().currentPrompt
          cellState?.update { cell ->
            cell.copy(exitCode = command.exitCode, elapsedTime = command.elapsedTime, lastExecPrompt = execPrompt)
          }
          marineState.update { it.copy(currentPrompt = MarinePrompt.from(command.prompt)) }
        }
        is TerminalCommand.ProcessLaunched, is TerminalCommand.ExecutionUnitBegin -> Unit
      }
    }
  }
}

/** This output with the screen of [updateScreen] below its history lines. */
private fun TerminalState.withScreen(history: History, updateScreen: TerminalCommand.UpdateScreen): TerminalState {
  val newLexemeStore = updateLexemeStore(lexemeStore, history, updateScreen)
  val newEditorState = updateEditor(simpleEditorState, history, updateScreen)
  val cursorPosition = getCursorPositionByCoordinates(history, newEditorState.document.text, updateScreen.cursorPoint)
  val screen = updateScreen.screen
  return copy(
    simpleEditorState = newEditorState,
    lexemeStore = newLexemeStore,
    mouseMode = screen.mouseMode,
    arrowKeysMode = screen.arrowKeysMode,
    keypadMode = screen.keypadMode,
    applicationMode = screen.alternateBuffer,
    width = screen.width,
    height = screen.height,
    caretOffset = cursorPosition.offset.coerceAtMost(newEditorState.document.text.charCount),
    commandTimestamp = updateScreen.timestamp,
    vCol = cursorPosition.vCol,
    historyEndOffset = calcHistoryEndOffset(newEditorState, history),
    isCursorVisible = screen.isCursorVisible,
    isCursorBlinking = screen.isCursorBlinking,
    cursorShape = screen.cursorShape,
  )
}

/** This output with the line of [appendHistory] added to its history. */
private fun TerminalState.withHistory(history: History, appendHistory: TerminalCommand.AppendHistory): TerminalState {
  val lines = listOf(appendHistory)
  val newLexemeStore = updateLexemeStore(lexemeStore, history, lines)
  val newEditorState = updateEditor(simpleEditorState, history, lines)
  return copy(
    simpleEditorState = newEditorState,
    lexemeStore = newLexemeStore,
    caretOffset = caretOffset.coerceAtMost(newEditorState.document.text.charCount),
    historyEndOffset = calcHistoryEndOffset(newEditorState, history),
  )
}
