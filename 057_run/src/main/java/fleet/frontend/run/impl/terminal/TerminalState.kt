/*
 * Keeps a terminal's state as an immutable snapshot and folds terminal commands into it.
 * initTerminalState builds the first snapshot and starts a markup worker fed by a parsing-task
 * channel. The TerminalStateImpl.updateTerminalState overloads apply screen updates and history
 * appends by rewriting the lexeme rope and the editor document in step, replacing currentState,
 * and then scheduling parsing of the changed range. The document holds the history text followed
 * by the current screen, and each screen update replaces the screen part wholesale. The mutable
 * History counters change in place alongside both structures, and calcHistoryEndOffset, cursor
 * mapping and trimming all depend on them agreeing.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.lexer.LexRope
import andel.lines.LinesCache

import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.CursorShape
import fleet.api.exec.KeypadMode
import fleet.api.exec.MouseModeInfo
import fleet.rpc.core.Blob

import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.DocumentComponent
import andel.editor.mutate
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lexer.LexChunk
import andel.lexer.deleteHead
import andel.lexer.deleteTail
import andel.lexer.insertAt
import andel.lines.Fold
import andel.lines.Interline
import andel.operation.Operation
import andel.operation.normalizeHard
import andel.text.Text
import andel.text.insertOperation
import andel.text.isFullWidth
import andel.text.line
import andel.text.replaceOperation
import andel.text.textLine
import andel.text.textLines
import andel.text.toInt
import androidx.compose.ui.graphics.Color
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.TextStyleOptions
import fleet.common.run.impl.build.BuildProgressEntity
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.TerminalFoldProcessor
import fleet.frontend.run.api.terminal.TerminalFoldableRegionsComponent
import fleet.frontend.run.impl.terminal.view.TerminalInterlineDependencies
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.preferences.isFleetTestMode
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.max
import fleet.util.nextLongValue
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key
import java.util.TreeMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import elnovia.StateCell

/**
 * Immutable snapshot of one terminal: the editor document and layout, a lexeme rope of styled
 * chunks, the channels that carry keyboard input, parsing tasks and editor updates, plus modes,
 * size, caret and history bounds. Updates replace it through copy, so every snapshot derived from
 * one initTerminalState call shares the same channels and flows.
 */
data class TerminalState(
  val simpleEditorState: SimpleEditorState,
  val lexemeStore: LexRope<TerminalLexeme>,
  val launchedProcesses: LaunchedProcesses,
  val keyboardInput: Channel<Blob>,
  val parsingTasks: SendChannel<ParsingTask>?,
  val updateCommands: Channel<MutableEditor.() -> Unit>,
  val beeps: MutableSharedFlow<Unit>,
  val parsingResults: PersistentList<CompletableDeferred<List<TerminalMarkup>>>,
  val mouseMode: MouseModeInfo,
  val arrowKeysMode: ArrowKeysMode,
  val keypadMode: KeypadMode,
  val applicationMode: Boolean,
  val width: Int,
  val height: Int,
  val caretOffset: Long,
  val commandTimestamp: Long,
  val vCol: Float,
  val historyEndOffset: Long,
  val historyAbsoluteLineShift: Long,
  val isCursorVisible: Boolean,
  val isCursorBlinking: Boolean,
  val cursorShape: CursorShape?,
) {
  companion object {
    /**
     * Every state built in initTerminalState uses this one soft-wrap builder instance.
     */
    val softWrapBuilder: LinesCache.FixedWidthSoftWrapBuilder =
      LinesCache.FixedWidthSoftWrapBuilder(Float.POSITIVE_INFINITY, 6.0f, false)
  }
}

val log: KLogger by lazy(TerminalStateLogClosure2)

private const val WHAT_WENT_WRONG = "* What went wrong:"

/**
 * Holds a single entry that is already completed with no markup, so awaiting it returns at once.
 * It is the starting hyperlink result and the fallback when the document has no hyperlink
 * component.
 */
internal fun emptyParsingResults(): PersistentList<CompletableDeferred<List<TerminalMarkup>>> {
  return persistentListOf(CompletableDeferred(emptyList()))
}

/**
 * Creates the first state for an output holder and starts, in a saga on that holder, the markup
 * worker that consumes its parsing tasks.
 */
fun initTerminalState(
  outputHolderEntity: EntityWithOutput,
  pluginScope: PluginScope,
  softWrapEnabled: Boolean = true,
): TerminalState {
  // The channel is bounded at 1024, so scheduleLinesParsing suspends once the worker falls that
  // many tasks behind.
  val parsingTasks = Channel<ParsingTask>(capacity = 1024)
  // Because this is a lambda, TerminalFoldFactoryEntity is read each time it is called rather than
  // once here. Only build progress holders get fold processors; every other holder gets none.
  val processorsFactory: () -> List<TerminalFoldProcessor> = {
    when (outputHolderEntity) {
      is BuildProgressEntity -> {
        TerminalFoldFactoryEntity.all().map { it.factory() }
      }
      else -> {
        emptyList()
      }
    }
  }
  pluginScope.saga(outputHolderEntity) {
    terminalMarkupWorker(parsingTasks, outputHolderEntity, TerminalStateInitTerminalStateClosure1x1(outputHolderEntity))
  }
  // The channel is unlimited, so sending an editor update never suspends. The fold component and
  // the state share this same channel.
  val updateCommands = Channel<MutableEditor.() -> Unit>(Channel.UNLIMITED)
  val components = BoundedOpenMap.emptyBounded<DocumentComponent>()
    .assoc(TerminalHyperlinkComponent, TerminalHyperlinkComponent(emptyParsingResults()))
    .assoc(TerminalFoldableRegionsComponent, TerminalFoldableRegionsComponent(Intervals.droppingCollapsed<Fold>().empty(), updateCommands, processorsFactory))
  // Starts with zero size, caret and history offsets, an empty lexeme rope and an empty process
  // map. Beeps keep up to 10 unread emissions and drop newer ones, so tryEmit never suspends.
  return TerminalState(
    simpleEditorState = simpleEditor(
      readOnly = false,
      softWrapEnabled = softWrapEnabled,
      softWrapBuilder = TerminalState.softWrapBuilder,
      components = components,
    ),
    lexemeStore = LexRope.Ops.trivial(0, TerminalLexeme.DEFAULT),
    launchedProcesses = LaunchedProcesses(TreeMap()),
    keyboardInput = Channel<Blob>(capacity = 1024),
    parsingTasks = parsingTasks,
    updateCommands = updateCommands,
    beeps = MutableSharedFlow<Unit>(extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_LATEST),
    parsingResults = emptyParsingResults(),
    mouseMode = MouseModeInfo.default,
    arrowKeysMode = ArrowKeysMode.CURSOR,
    keypadMode = KeypadMode.NUMERIC,
    applicationMode = false,
    width = 0,
    height = 0,
    caretOffset = 0L,
    commandTimestamp = 0L,
    vCol = 0f,
    historyEndOffset = 0L,
    historyAbsoluteLineShift = 0L,
    isCursorVisible = true,
    isCursorBlinking = true,
    cursorShape = null,
  )
}

suspend fun updateTerminalState(
  outputHolderEntity: EntityWithOutput,
  input: SendChannel<StdinCommand>,
  output: ReceiveChannel<List<TerminalCommand>>,
  durableState: StateCell<TerminalState>,
  pluginScope: PluginScope,
) {
  // Suspends until the closure and every coroutine it launches have completed.
  coroutineScope(TerminalStateUpdateTerminalStateClosure2(outputHolderEntity, durableState, output, input))
}

@OptIn(ExperimentalCoroutinesApi::class)
/** [updateTerminalMarkup] of this output holder. */
@JvmName("updateTerminalMarkupOf")
internal suspend fun EntityWithOutput.updateTerminalMarkup(terminalState: StateFlow<TerminalState>) =
  updateTerminalMarkup(this, terminalState)

internal suspend fun updateTerminalMarkup(outputHolderEntity: EntityWithOutput, terminalState: StateFlow<TerminalState>) {
  // Skips states until the folds measurer's class name no longer contains SimpleEditor. A null
  // measurer also ends the skipping, because comparing null with true fails.
  val droppedStateFlow = terminalState.dropWhile { it.simpleEditorState.editorLayout.linesCache.foldsMeasurer?.javaClass?.name?.contains("SimpleEditor") == true }
  // filtered view of the remaining states
  val stateFlow = object : Flow<TerminalState> {
    override suspend fun collect(collector: FlowCollector<TerminalState>) {
      droppedStateFlow.collect(TerminalMarkupFilterCollector(collector))
    }
  }

  // parsing results of every state
  val parsingResultsOfStates = object : Flow<PersistentList<CompletableDeferred<List<TerminalMarkup>>>> {
    override suspend fun collect(collector: FlowCollector<PersistentList<CompletableDeferred<List<TerminalMarkup>>>>) {
      // Collects terminalState directly, not the dropped and filtered flow.
      terminalState.collect(TerminalMarkupParsingResultsCollector(collector as FlowCollector<Any?>))
    }
  }
  // When the list of deferred results changes, flatMapLatest cancels the flow built for the old
  // list before starting one for the new list.
  val parsingResultsFlow = parsingResultsOfStates
    .distinctUntilChanged()
    .flatMapLatest { flow(TerminalStateUpdateTerminalMarkupParsingResultsFlowClosure2x1(it)).distinctUntilChanged() }

  // text, launched processes and offset of every filtered state
  val editorDependenciesFlow = object : Flow<Triple<Text, LaunchedProcesses, Long>> {
    override suspend fun collect(collector: FlowCollector<Triple<Text, LaunchedProcesses, Long>>) {
      stateFlow.collect(TerminalMarkupTripleCollector(collector as FlowCollector<Any?>))
    }
  }
  // Each new combination of text, processes, offset and parsing results starts a fresh query for
  // the holder, and flatMapLatest cancels the previous one, so only the newest dependencies
  // produce interlines.
  val interlinesOfDependencies = editorDependenciesFlow
    .distinctUntilChanged()
    .combine(parsingResultsFlow) { editorDependencies, parsingResults ->
      TerminalInterlineDependencies(editorDependencies.first, editorDependencies.second, editorDependencies.third, parsingResults)
    }
    .flatMapLatest { dependencies ->
      TerminalStateUpdateTerminalMarkupLambdaInlinedMapClosure5x1(
        matchesFlow(query(TerminalStateUpdateTerminalMarkupInterlinesFlowClosure3x1(outputHolderEntity, dependencies))),
        dependencies,
      )
    }
    .distinctUntilChanged()
  val interlinesFlow = object : Flow<Pair<List<Interval<Long, Interline>>, Text>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<Interval<Long, Interline>>, Text>>) {
      interlinesOfDependencies.collect(TerminalMarkupPairCollector(collector as FlowCollector<Any?>))
    }
  }

  // Suspends until the launched consumer of interlinesFlow ends, so this call lasts as long as
  // that collection does.
  coroutineScope {
    launch(block = TerminalStateUpdateTerminalMarkupClosure2x1(interlinesFlow, terminalState))
  }
}

/**
 * @return [initialCommand] and the next commands that could be polled from [output], at most 11 more
 */
fun pollCommands(
  initialCommand: List<TerminalCommand>,
  output: ReceiveChannel<List<TerminalCommand>>,
): List<TerminalCommand> {
  // Each poll takes a whole list, so the result can hold more than 12 commands. Polling stops at
  // the first failed read. With 3 lists waiting, the fourth tryReceive fails and the initial list
  // plus 3 lists are returned.
  val commands = initialCommand.toMutableList()
  repeat(11) {
    val nextCommand = output.tryReceive().getOrNull() ?: return commands
    commands += nextCommand
  }
  return commands
}

/**
 * Applies one screen update. It clears if asked, switches buffers, replaces everything after the
 * history end in both the rope and the document, maps the cursor to a caret offset and replaces
 * the state. Replayed commands (newCommand false) still update the state and schedule parsing, but
 * skip beeps, type-ahead notifications and execution-unit updates.
 */
suspend fun TerminalStateImpl.updateTerminalState(runNodeEntity: RunNodeEntity?, updateScreen: TerminalCommand.UpdateScreen, newCommand: Boolean) {
  if (log.isDebugEnabled) {
    log.debug("Processing UpdateScreen command: $updateScreen")
  }

  if (updateScreen.screen.clear) {
    clear()
  }

  if (useAlternateBuffer != updateScreen.screen.alternateBuffer) {
    if (log.isDebugEnabled) {
      log.debug("Switching buffers")
    }
    useAlternateBuffer = !useAlternateBuffer
  }

  if (newCommand && updateScreen.screen.beepCount > 0) {
    repeat(updateScreen.screen.beepCount) {
      currentState.beeps.tryEmit(Unit)
    }
  }

  val width = updateScreen.screen.width
  val height = updateScreen.screen.height

  // Both calls read history without changing it and rewrite only what follows the history, so the
  // history part of the rope and the document stays as it is.
  val newLexemeStore = updateLexemeStore(currentState.lexemeStore, history, updateScreen)
  val newEditorState = updateEditor(currentState.simpleEditorState, history, updateScreen)

  cursor = updateScreen.cursorPoint
  val cursorPosition = getCursorPositionByCoordinates(this, newEditorState.document.text, cursor)
  // The clamp keeps the caret from ever passing the end of the new text.
  val caretOffset = cursorPosition.offset.coerceAtMost(newEditorState.document.text.charCount)
  val sizeChanged = width != currentState.width || height != currentState.height

  currentState = currentState.copy(
    simpleEditorState = newEditorState,
    lexemeStore = newLexemeStore,
    mouseMode = updateScreen.screen.mouseMode,
    arrowKeysMode = updateScreen.screen.arrowKeysMode,
    keypadMode = updateScreen.screen.keypadMode,
    applicationMode = updateScreen.screen.alternateBuffer,
    width = width,
    height = height,
    caretOffset = caretOffset,
    commandTimestamp = updateScreen.timestamp,
    vCol = cursorPosition.vCol,
    historyEndOffset = calcHistoryEndOffset(newEditorState, history),
    isCursorVisible = updateScreen.screen.isCursorVisible,
    isCursorBlinking = updateScreen.screen.isCursorBlinking,
    cursorShape = updateScreen.screen.cursorShape,
  )

  // Alternate-buffer screens are not parsed. The range runs from the history end to the end of the
  // text, covering the screen part. Failures are logged rather than thrown, so the state already
  // set stays in place.
  if (!currentState.applicationMode) {
    catching {
      scheduleLinesParsing(currentState, currentState.historyEndOffset, newEditorState.document.text.charCount)
    }.exceptionOrNull()
      ?.let { exception ->
        log.error(exception) { "Failed to schedule lines parsing during UpdateScreen: $updateScreen" }
      }
  }

  // Replayed updates stop here, leaving lastUpdateScreenCommand and the type-ahead manager
  // untouched.
  if (!newCommand) {
    return
  }

  fleetTerminalModel.lastUpdateScreenCommand = updateScreen
  terminalTypeAheadManager.onTerminalStateChanged()
  // The size is compared with the one held before this update.
  if (sizeChanged) {
    terminalTypeAheadManager.onResize()
  }
  if (runNodeEntity != null && !currentState.applicationMode) {
    catching {
      runNodeEntity.updateExecutionUnits(newEditorState.document.text, updateScreen)
    }.exceptionOrNull()?.let { exception ->
      log.error(exception) { "Failed to update execution units during UpdateScreen: $updateScreen" }
    }
  }
}

/**
 * Appends lines to the history. It first trims old lines beyond the capacity, then inserts the new
 * lines at the history end of both the rope and the document. It then recomputes the caret from
 * the unchanged cursor coordinates and replaces the state.
 */
suspend fun TerminalStateImpl.updateTerminalState(runNodeEntity: RunNodeEntity?, appendHistory: List<TerminalCommand.AppendHistory>) {
  if (log.isDebugEnabled) {
    log.debug("Processing AppendHistory command(s): $appendHistory")
  }

  val initialHistoryEndOffset = calcHistoryEndOffset()
  val actualAppendHistory = dropOldLines(appendHistory)
  val historyOffsetAfterRemoval = calcHistoryEndOffset()

  // This is the number of characters removed by trimming. For example, an end offset of 500 before
  // and 380 after gives 120, which is passed to the execution units as an Int.
  val removedFromHistory = initialHistoryEndOffset - historyOffsetAfterRemoval

  if (log.isDebugEnabled) {
    log.debug("History after dropping old chunks $actualAppendHistory")
  }

  // updateLexemeStore raises terminalLinesCount. updateEditor reads the history end before its own
  // edit raises textLinesCount and the last line length.
  val newLexemeStore = updateLexemeStore(currentState.lexemeStore, history, actualAppendHistory)
  val newEditorState = updateEditor(currentState.simpleEditorState, history, actualAppendHistory)

  // The cursor coordinates stay the same, but added history lines shift the document line a row
  // maps to.
  val cursorPosition = getCursorPositionByCoordinates(this, newEditorState.document.text, cursor)
  val caretOffset = cursorPosition.offset.coerceAtMost(newEditorState.document.text.charCount)

  currentState = currentState.copy(
    simpleEditorState = newEditorState,
    lexemeStore = newLexemeStore,
    caretOffset = caretOffset,
    vCol = cursorPosition.vCol,
    historyEndOffset = calcHistoryEndOffset(newEditorState, history),
  )

  if (!currentState.applicationMode) {
    catching {
      // Parses only the appended range, which starts at the history end measured after trimming.
      scheduleLinesParsing(currentState, historyOffsetAfterRemoval, currentState.historyEndOffset)
    }.exceptionOrNull()
      ?.let { exception ->
        log.error(exception) { "Failed to schedule lines parsing during AppendHistory: $actualAppendHistory" }
      }
  }

  if (runNodeEntity != null && !currentState.applicationMode) {
    catching {
      runNodeEntity.updateExecutionUnits(
        actualAppendHistory,
        newEditorState.document.text,
        removedFromHistory.toInt(),
      )
    }.exceptionOrNull()?.let { exception ->
      log.error(exception) { "Failed to update execution units during AppendHistory: $actualAppendHistory" }
    }
  }
}

/**
 * Cuts off the prefix of [commands], deletes earliest lines of [History], and shifts the line indices appropriately.
 */
private fun TerminalStateImpl.dropOldLines(commands: List<TerminalCommand.AppendHistory>): List<TerminalCommand.AppendHistory> {
  val terminalLineCapacity = querySettingsKey(fleet.frontend.run.impl.terminal.terminalLineCapacity)
  val lowerBound = max(0, commands.size - terminalLineCapacity)
  var commandsToDrop = commands.size - 1
  while (commandsToDrop > lowerBound && commands[commandsToDrop - 1].lineNumber + 1 == commands[commandsToDrop].lineNumber) {
    commandsToDrop--
  }
  val actualCommands = commands.drop(commandsToDrop)

  val firstCommand = actualCommands.firstOrNull()
                     ?: return actualCommands
  val lastCommand = actualCommands.last()

  var chunksToDelete = (lastCommand.lineNumber - terminalLineCapacity - currentState.historyAbsoluteLineShift).toInt()
  if (chunksToDelete <= 0) {
    return actualCommands
  }

  val charsToDelete: Long
  val absoluteLineShift: Long
  var lexemeStore = currentState.lexemeStore

  // Partial trimming applies when fewer lines must go than the history holds and the first new
  // line does not start past the current history end. Otherwise the whole history is discarded.
  if (chunksToDelete < history.terminalLinesCount && firstCommand.lineNumber - 1 <= currentState.historyAbsoluteLineShift + history.terminalLinesCount) {
    // The zipper's accumulated count is the total length of the first chunksToDelete chunks, each
    // including its newline when unwrapped, so it matches the document characters to remove.
    val zipper = currentState.lexemeStore.zipper().scanToChunkIndex(chunksToDelete)
    charsToDelete = zipper!!.acc.charCount
    absoluteLineShift = currentState.historyAbsoluteLineShift + chunksToDelete

    history.terminalLinesCount -= chunksToDelete

    // Deleting old terminal lines from the head can end the history in the middle of a text line.
    // In that case the length of the trailing text line of the history is reduced.
    val historyLastLineStartOffset = (calcHistoryEndOffset() - history.lastTextLineLength)
    if (historyLastLineStartOffset < charsToDelete) {
      history.lastTextLineLength -= charsToDelete - historyLastLineStartOffset
    }
  }
  else {
    // The whole history is deleted
    chunksToDelete = history.terminalLinesCount
    charsToDelete = calcHistoryEndOffset()
    // Numbering continues from the first new command, so its line number minus one becomes the
    // shift.
    absoluteLineShift = firstCommand.lineNumber - 1
    history = History()
  }

  // One rope chunk is removed per deleted terminal line.
  repeat(chunksToDelete) {
    lexemeStore = lexemeStore.deleteHead()
  }

  currentState = currentState.copy(
    simpleEditorState = currentState.simpleEditorState.mutate {
      // The removed text is read before the edit so that its newlines can be subtracted from
      // textLinesCount.
      val text = document.text.view().string(0, charsToDelete.toInt())
      if (this@dropOldLines.history.textLinesCount > 0) {
        this@dropOldLines.history.textLinesCount -= text.count { it == '\n' }
      }
      document.edit(Operation.deleteAt(0L, text, document.text.charCount))
    },
    lexemeStore = lexemeStore,
    historyAbsoluteLineShift = absoluteLineShift,
  )

  return actualCommands
}

fun TerminalStateImpl.getLineIndexByYCoordinate(y: Int): Int = history.getLineIndexByYCoordinate(y)
/**
 * Screen row y maps to document line y plus the history's text lines, less one when the last
 * history line is wrapped, because the first screen row continues it. For example, 40 lines and y
 * = 3 give 43, or 42 if wrapped.
 */
fun History.getLineIndexByYCoordinate(y: Int): Int = (y + textLinesCount - (if (lastTextLineIsWrapped) 1 else 0))

/**
 * get offset in a string based of grid modeled position (modeling required for full width characters)
 */
fun gridPositionToOffset(line: CharSequence, x: Int): Long {
  var offsetInLine = 0L
  var lineWidth = 0
  // Full-width code points take two columns. The walk stops once the columns passed reach x, and
  // the offset grows by each code point's UTF-16 length. For a, a full-width character, then b, x
  // = 2 also passes the wide character and gives offset 2, the same as x = 3.
  for (codePoint in (line.codePoints().iterator()).asSequence()) {
    if (x <= lineWidth) {
      break
    }

    lineWidth += when {
      codePoint.isFullWidth() -> 2
      else -> 1
    }

    offsetInLine += String(intArrayOf(codePoint), 0, 1).length
  }
  return offsetInLine
}

fun getCursorPositionByCoordinates(terminalStateImpl: TerminalStateImpl, text: Text, coordinates: Coords): CursorPosition =
  getCursorPositionByCoordinates(terminalStateImpl.history, text, coordinates)

fun getCursorPositionByCoordinates(history: History, text: Text, coordinates: Coords): CursorPosition {
  val index = history.getLineIndexByYCoordinate(coordinates.y)
  // Rows beyond the text's last line map to the end of the text with vCol 0.
  if (index >= text.lineCount.line.toInt()) {
    return CursorPosition(text.charCount, 0f)
  }

  val textLine = text.view().textLine(index.line)
  var offset = textLine.fromChar + gridPositionToOffset(textLine.asCharSequence(), coordinates.x)
  // Screen row 0 continues a wrapped last history line, so the history's part of that line is
  // skipped.
  if (history.lastTextLineIsWrapped && index == history.textLinesCount - 1) {
    offset += history.lastTextLineLength
  }

  // The offset is clamped to the line's end, while vCol is measured from the unclamped offset.
  return CursorPosition(
    offset.coerceAtMost(text.view().textLine(index.line).toChar),
    (offset - textLine.fromChar).toFloat()
  )
}

/**
 * Inserts one chunk per appended line right after the history chunks and before the screen chunks.
 * As a side effect, it raises history.terminalLinesCount by the number of commands.
 */
fun updateLexemeStore(
  initialLexemeStore: LexRope<TerminalLexeme>,
  history: History,
  appendHistory: List<TerminalCommand.AppendHistory>,
): LexRope<TerminalLexeme> {
  val historySize = history.terminalLinesCount
  history.terminalLinesCount += appendHistory.size
  val accChunk = appendHistory.map { it.line.toLexChunk() }
  return initialLexemeStore.insertAt(accChunk, historySize)
}

fun updateLexemeStore(
  initialLexemeStore: LexRope<TerminalLexeme>,
  history: History,
  updateScreen: TerminalCommand.UpdateScreen,
): LexRope<TerminalLexeme> {
  val historySize = history.terminalLinesCount
  var lexemeStore = initialLexemeStore
  val screen = updateScreen.screen
  // A screen with no lines, the cursor at 0,0 and zero size keeps one extra tail chunk instead of
  // removing every chunk after the history.
  val offset = if (screen.lines.isEmpty() && screen.cursorX == 0 && screen.cursorY == 0 && screen.height == 0 && screen.width == 0) 1 else 0
  val toRemove = lexemeStore.metrics.chunkCount - historySize - offset

  repeat(toRemove) {
    // delete all chunks except for history lines
    lexemeStore = lexemeStore.deleteTail()
  }

  // A wrapped row is gathered into one chunk with the rows that follow it, up to the next
  // unwrapped row. The last row closes a chunk marked wrapped, so no newline is counted, matching
  // updateEditor. Rows A wrapped, B, C give chunks A+B and C.
  val chunks = mutableListOf<LineChunk>()
  screen.lines.forEachIndexed { i, line ->
    chunks += line.filteredChunks
    val isLast = i == screen.lines.lastIndex
    if (line.isWrapped && !isLast) return@forEachIndexed
    lexemeStore = lexemeStore.insertTail(Line(chunks, isWrapped = line.isWrapped || isLast).toLexChunk())
    chunks.clear()
  }
  return lexemeStore
}

/**
 * Rebuilds everything after the history end from the screen rows. More rows than the screen height
 * fail the require.
 */
fun updateEditor(simpleEditorState: SimpleEditorState, history: History, updateScreen: TerminalCommand.UpdateScreen): SimpleEditorState {
  require(updateScreen.screen.lines.size <= updateScreen.screen.height)

  // calc offset to start editing from
  val historyEndOffset = calcHistoryEndOffset(simpleEditorState, history)
  return simpleEditorState.mutate {
    val newEditorText = buildString {
      // separator after a line depends on whether that line is wrapped
      lateinit var sep: String
      // The separator after a row depends on that row, and none follows the last row: ab wrapped,
      // cd, ef become abcd, a newline, then ef.
      for ((ind, line) in updateScreen.screen.lines.withIndex()) {
        if (ind > 0) append(sep)
        sep = if (!line.isWrapped) "\n" else ""
        append(line.text())
      }
    }
    document.edit(document.text.view().replaceOperation(historyEndOffset.toInt(), document.text.charCount.toInt(), newEditorText))
  }
}

/**
 * Inserts each line's text at the history end, followed by a newline unless the line is wrapped. A
 * new history text line begins only when the previous last line was not wrapped.
 * lastTextLineLength includes the newline, so calcHistoryEndOffset lands at the start of the next
 * line. For example, abc unwrapped after an unwrapped line adds one text line of length 4.
 */
fun updateEditor(simpleEditorState: SimpleEditorState, history: History, appendHistory: List<TerminalCommand.AppendHistory>): SimpleEditorState {
  val historyEndOffset = calcHistoryEndOffset(simpleEditorState, history)

  return simpleEditorState.mutate {
    val replacement = buildString {
      for (command in appendHistory) {
        append(command.line.text())
        append(if (!command.line.isWrapped) "\n" else "")
        if (!history.lastTextLineIsWrapped) {
          history.textLinesCount++
          history.lastTextLineLength = 0L
        }
        history.lastTextLineLength += command.line.length(false)
        history.lastTextLineIsWrapped = command.line.isWrapped
      }
    }
    document.edit(document.text.view().insertOperation(historyEndOffset.toInt(), replacement).normalizeHard())
  }
}

val TerminalCommand.UpdateScreen.cursorPoint: Coords
  get() {
    // Cursor rows past the listed lines get no wrap adjustment, only cursorY minus one.
    if (screen.cursorY > screen.lines.size) return Coords(screen.cursorX, screen.cursorY - 1)
    var row = 0
    var col = screen.cursorX
    val lines = screen.lines
    // Each earlier wrapped row widens the column by its text length, while an unwrapped row starts
    // a new row and resets the column. Rows abcd wrapped then ef, with cursorX 1 and cursorY 2,
    // give column 5, row 0.
    for (i in 1..<screen.cursorY) {
      if (!lines[i - 1].isWrapped) {
        row++
        col = screen.cursorX
      }
      else {
        col += lines[i - 1].text().length
      }
    }
    return Coords(col, row)
  }


/**
 * The history end is the start of its last text line plus that line's recorded length, or 0 when
 * there are no text lines.
 */
internal fun calcHistoryEndOffset(simpleEditorState: SimpleEditorState, history: History): Long =
  if (history.textLinesCount == 0) 0L
  else {
    val textLineOffset = simpleEditorState.document.text.view().textLine((history.textLinesCount - 1).line).fromChar
    textLineOffset + history.lastTextLineLength
  }

/**
 * Creates one lexeme per filtered chunk at cumulative start offsets, and the chunk length adds 1
 * for the newline of an unwrapped line. Chunks ab and c of an unwrapped line give starts 0 and 2
 * and length 4. The require fails when the chunk texts do not add up to the line's text.
 */
fun Line.toLexChunk(): LexChunk {
  val size = filteredChunks.size
  val lexemeStarts = IntArray(size)
  val lexemes = Array<Any?>(size) { null }
  var startOffset = 0
  filteredChunks.forEachIndexed { i, chunk ->
    lexemeStarts[i] = startOffset
    lexemes[i] = TerminalLexeme(chunk.fgColor, chunk.bgColor, TextStyleOptions(chunk.options))
    startOffset += chunk.text.length
  }
  require(startOffset == text().length)
  return LexChunk(-1, startOffset + if (!isWrapped) 1 else 0, lexemeStarts, lexemes, -1)
}

/**
 * The newline is counted only for a non-last, unwrapped line. ScreenState.length therefore equals
 * the length of the text updateEditor builds from the same rows; for example, ab unwrapped
 * followed by c gives 4.
 */
fun Line.length(isLast: Boolean): Int {
  return filteredChunks.sumOf { it.text.length } + if (!isLast && !isWrapped) 1 else 0
}

val ScreenState.length: Int
  get() {
    if (lines.isEmpty()) return 0
    return lines.asSequence().take(lines.size - 1).sumOf { it.length(false) } + lines.last().length(true)
  }

internal fun MutableEditor.updateScroll(historyEnd: Long) {
  // Skipped in test mode. Otherwise it requests an exact scroll to historyEnd, tagged with a new
  // value from nextLongValue and TerminalStateScrollAuthor.
  if (!isFleetTestMode()) {
    val scrollTask = EditorScrollCommand(
      historyEnd,
      historyEnd,
      EditorScrollKind.Exact,
      EditorScrollKind.Exact,
      false,
      nextLongValue(),
      TerminalStateScrollAuthor
    )
    scrollTo(scrollTask)
  }
}

/**
 * Sends one task covering the lines that contain fromOffset through toOffset, with each line's
 * pending results taken from the hyperlink component by line number. Nothing is sent for text
 * without lines, a reversed range or a null channel, and send suspends while the channel is full.
 */
private suspend fun scheduleLinesParsing(terminalState: TerminalState, fromOffset: Long, toOffset: Long) {
  val linesInText = terminalState.simpleEditorState.document.text.view().textLines()
  if (!linesInText.isEmpty() && toOffset >= fromOffset) {
    val startLine = linesInText.atCharOffset(fromOffset).lineNumber
    val endLine = linesInText.atCharOffset(toOffset).lineNumber
    val parsingResultsComponent = terminalState.simpleEditorState.document.components[TerminalHyperlinkComponent]
    val parsingResults = parsingResultsComponent?.lines ?: emptyParsingResults()
    terminalState.parsingTasks?.send(ParsingTask(linesInText, startLine, endLine, (startLine..endLine).map { parsingResults[it.toInt()] }))
  }
}
