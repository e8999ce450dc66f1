/*
 * Adapts a Fleet editor model to the Vim engine's MutableVimEditor interface. Text, lines and
 * carets are read from the editor model's current state, and each native caret is wrapped in a new
 * FleetVimCaret on every call. Text edits go through synchronousEdit, which runs a closure inside
 * an undoable editor command, blocks until the mutation job finishes, and then binds the resulting
 * database state to the calling thread so later reads see the change. Caret moves and scrolling go
 * through scheduleEdit instead, which launches the mutation in the plugin scope without waiting.
 * Visual-position columns are counted in graphemes, while buffer-position columns are added to the
 * line start as plain characters.
 */
package fleet.plugins.vim.frontend

import andel.editor.Editor
import andel.editor.EditorLayout
import andel.editor.substring
import andel.text.line
import andel.text.Text
import andel.text.textLine
import andel.text.textLineAtOffset
import andel.text.textLines
import andel.text.charSequence

import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.getLineEndForOffset
import com.maddyhome.idea.vim.api.getLineStartForOffset
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.LineDeleteShift
import com.maddyhome.idea.vim.api.MutableVimEditor
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimCaretListener
import com.maddyhome.idea.vim.api.VimDocument
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimEditorBase
import com.maddyhome.idea.vim.api.VimFoldRegion
import com.maddyhome.idea.vim.api.VimIndentConfig
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.api.VimScrollingModel
import com.maddyhome.idea.vim.api.VimSelectionModel
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.api.VirtualFile
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.Graphemes
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.listener.SelectionVimListenerSuppressor
import com.maddyhome.idea.vim.state.mode.inBlockSelection
import com.maddyhome.idea.vim.state.mode.inSelectMode
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.returnTo
import com.maddyhome.idea.vim.state.mode.ReturnTo
import com.maddyhome.idea.vim.state.mode.SelectionType

import fleet.common.document.locationFileAddress
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorFromEntity
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.PluginScope
import fleet.plugins.vim.frontend.model.FleetVimState

import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.MonospacedFontMetrics
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.editor.dropMultiCaret
import andel.editor.moveCarets
import andel.text.TextLine
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.saga
import fleet.kernel.transactor
import kotlinx.coroutines.runBlocking

class FleetMutableVimEditor(val editorModel: EditorModel,
                            val editorViewport: IEditorViewport?,
                            val monospacedFontMetrics: MonospacedFontMetrics?) : VimEditorBase(), MutableVimEditor {
  /**
   * Scope that scheduleEdit launches sagas in, and whose transactor supplies the database state
   * that synchronousEdit binds after an edit.
   */
  val pluginScope: PluginScope = findPluginScope(VimPlugin)

  /**
   * Null when the editor is not an EditorFromEntity, and in that case path and virtualFile are
   * null too.
   */
  val editorEntity: EditorEntity? = (editor as? EditorFromEntity)?.editor

  /**
   * Read from editorModel on every access, so it reflects the model's current editor rather than
   * one captured at construction.
   */
  private val editor: Editor
    get() =
      editorModel.editor

  override fun addCaretListener(listener: VimCaretListener) {
  }

  override fun removeCaretListener(listener: VimCaretListener) {
  }

  override fun isTemplateActive(): Boolean {
    return TODOBOOL()
  }

  override var vimChangeActionSwitchMode: Mode? = null

  /**
   * Leaving insert mode is handed to the change group's escape handling, with this editor as the
   * target.
   */
  override fun exitInsertMode(context: ExecutionContext, operatorArguments: OperatorArguments) {
    injector.changeGroup.processEscape(this, context, operatorArguments)
  }

  override fun removeSelection() {
    TODOUNIT()
  }

  override fun isDocumentWritable(): Boolean {
    return editor.writable
  }

  /**
   * Returns the end offset of the given line in the current text, which is the text line's toChar.
   */
  override fun getLineEndOffset(line: Int): Int {
    return editor.document.text.view().textLine(line.line).toChar.toInt()
  }

  override fun isWritable(): Boolean {
    return true
  }

  override fun removeSecondaryCarets() {
    TODOUNIT()
  }

  /**
   * Block selection fails fast with an error; otherwise carets are visited in list order, not
   * reversed.
   */
  override fun forEachCaret(action: (VimCaret) -> Unit) {
    if (inBlockSelection) {
      error("Block submode is not yet supported")
    }
    forEachNativeCaret(action, false)
  }

  /**
   * carets() builds a fresh wrapper list, and asReversed gives a reversed view of it, so with
   * reverse the last caret is visited first.
   */
  override fun forEachNativeCaret(action: (VimCaret) -> Unit, reverse: Boolean) {
    val l = carets()
    val iteratedList = if (reverse) l.asReversed() else l
    for (caret in iteratedList) {
      action(caret)
    }
  }

  /**
   * Only atPosition and text reach the closure, and the insert runs as one blocking, undoable
   * command.
   */
  override fun insertText(caret: VimCaret, atPosition: Int, text: CharSequence) {
    synchronousEdit(this, f = FleetMutableVimEditorInsertTextClosure(atPosition, text))
  }

  override fun getLineStartOffset(line: Int): Int {
    return editor.document.text.view().textLine(line.line).fromChar.toInt()
  }

  override fun currentCaret(): VimCaret {
    return primaryCaret()
  }

  /**
   * The marker is created inside a blocking edit, and the closure's return value becomes the
   * LiveRange.
   */
  override fun createLiveMarker(start: Int, end: Int): LiveRange {
    return synchronousEdit(this, f = FleetMutableVimEditorCreateLiveMarkerClosure(start, end))
  }

  override fun isInForEachCaretScope(): Boolean {
    TODOBOOL()
    return false
  }

  /**
   * Counts characters of the current text, not bytes.
   */
  override fun fileSize(): Long {
    return text.charCount
  }

  override fun isOneLineMode(): Boolean {
    return false
  }

  override fun startGuardedBlockChecking() {
  }

  override fun stopGuardedBlockChecking() {
  }

  override fun nativeCarets(): List<VimCaret> {
    return carets()
  }

  override fun nativeLineCount(): Int {
    return editor.document.text.lineCount.toInt()
  }

  override fun search(pair: Pair<Int, Int>, editor: VimEditor, shiftType: LineDeleteShift): Pair<Pair<Int, Int>, LineDeleteShift>? {
    TODOUNIT()
    return Pair(pair, shiftType)
  }

  override var insertMode: Boolean
    get() = TODOBOOL()
    set(value) {}
  /**
   * Does nothing outside select mode. The mode is switched first, then the selection edit runs,
   * and then the carets are optionally adjusted.
   */
  override fun exitSelectModeNative(adjustCaret: Boolean) {
    if (!inSelectMode) return

    // Select mode returns to insert or replace when it was entered from them; with no return
    // target it falls back to normal mode.
    when (mode.returnTo) {
      ReturnTo.INSERT -> mode = Mode.INSERT
      ReturnTo.REPLACE -> mode = Mode.REPLACE
      null -> mode = Mode.NORMAL()
    }

    // Selection listeners are suppressed while the edit runs, and use releases the lock even if
    // the edit throws.
    SelectionVimListenerSuppressor.lock().use {
      synchronousEdit(this, f = FleetMutableVimEditorExitSelectModeNativeClosure1x1)
    }

    // Carets are read after the blocking edit has joined, so the positions come from the post-edit
    // state. For a line "abc" at offsets 0 to 3, a caret at 3 moves to 2, while a caret on an
    // empty line stays where it is because its start equals its end.
    carets().forEach { caret ->
      if (adjustCaret) {
        // A caret left at line end is moved back onto the last character, unless it is already at line start.
        val lineEnd = getLineEndForOffset(caret.offset)
        val lineStart = getLineStartForOffset(caret.offset)
        if (caret.offset == lineEnd && caret.offset != lineStart) {
          caret.moveToInlayAwareOffset(caret.offset - 1)
        }
      }
    }
  }

  override fun extractProtocol(): String? {
    return null
  }

  override var vimLastSelectionType: SelectionType?
    get() {
      TODOUNIT()
      return null
    }
    set(value) {}

  override fun addLine(atPosition: Int): Int? {
    TODOUNIT()
    return null
  }

  override val projectId: String
    get() = TODOSTRING()

  override fun getFoldRegionAtOffset(offset: Int): VimFoldRegion? {
    return null
  }

  override fun isDisposed(): Boolean {
    return TODOBOOL()
  }

  override fun text(): CharSequence {
    return editorModel.editor.document.text.view().charSequence()
  }

  /**
   * A new wrapper is built on each call, and currentCaret returns this same result.
   */
  override fun primaryCaret(): VimCaret {
    val caret = editor.multiCaret.primaryCaret
    return FleetVimCaret(caret, this)
  }

  override fun removeCaret(caret: VimCaret) {
    TODOUNIT()
  }

  override fun updateIsReplaceCharacter(isReplaceCharacter: Boolean) {
    // The cast throws ClassCastException if the injected Vim state is not a FleetVimState.
    val vimState = injector.vimState as FleetVimState
    vimState.isReplaceCharacter = isReplaceCharacter
  }

  override fun updateMode(mode: Mode) {
    val vimState = injector.vimState as FleetVimState
    vimState.mode = mode
  }

  override fun offsetToVisualPosition(offset: Int): VimVisualPosition {
    return offset.offsetToVisualPosition(text)
  }

  /**
   * Line of this offset in [text] and its column, counted in graphemes from the line start.
   */
  private fun Int.offsetToVisualPosition(text: Text): VimVisualPosition {
    val line = text.view().textLineAtOffset(this)
    // For plain ASCII text, offset 13 on a line starting at 10 gives column 3, but a
    // multi-character grapheme counts as one column.
    return VimVisualPosition(line.lineNumber.toInt(), line.asCharSequence().graphemeCount(0, this - line.fromChar.toInt()))
  }

  override fun offsetToBufferPosition(offset: Int): BufferPosition {
    return offset.toLong().offsetToBufferPosition(text)
  }

  /**
   * Adds the column as a character count with no clamping to the line end. For example, a line
   * starting at 20 with column 4 gives 24.
   */
  override fun bufferPositionToOffset(position: BufferPosition): Int {
    return (text.view().textLine(position.line.line).fromChar + position.column).toInt()
  }

  override fun vimSetSystemBlockSelectionSilently(start: BufferPosition, end: BufferPosition) {
    TODOUNIT()
  }

  /**
   * Takes the nth cached layout line, finds the text line containing its start, and then steps
   * forward one grapheme per column.
   */
  override fun visualPositionToOffset(position: VimVisualPosition): Int {
    val line = layout.linesCache.nth(position.line)
    val textLine = text.view().textLineAtOffset(line.from.toInt(), false)

    var column = 0
    val substring = substring(
      text,
      andel.text.TextRange(textLine.fromChar, textLine.toChar)
    )
    for (i in 0 until position.column) {
      // Graphemes.next returns null at the end of the line, which stops the walk. A column past
      // the line end therefore lands on the line end: column 5 on "abc" gives offset 3.
      column = Graphemes.next(substring, column) ?: break
    }
    return textLine.fromChar.toInt() + column
  }

  /**
   * Both conversions go through a plain offset, so each one combines a character-based step and a
   * grapheme-based step.
   */
  override fun visualPositionToBufferPosition(position: VimVisualPosition): BufferPosition {
    val offset = visualPositionToOffset(position)
    return offsetToBufferPosition(offset)
  }

  override fun bufferPositionToVisualPosition(position: BufferPosition): VimVisualPosition {
    val offset = bufferPositionToOffset(position)
    return offsetToVisualPosition(offset)
  }

  override val indentConfig: VimIndentConfig
    get() {
      // Every access runs a blocking edit to read the path and editor config, and nothing is
      // cached between reads.
      val (path, editorConfig) = synchronousEdit(this, f = FleetMutableVimEditorIndentConfigClosure)
      return FleetMutableVimEditorIndentConfigClosure2(editorConfig, path)
    }
  override val scrollingModel: VimScrollingModel
    get() {
      TODO("Not yet implemented")
    }

  override val selectionModel: VimSelectionModel
    get() {
      TODOUNIT()
      return FleetMutableVimEditorGetSelectionModelClosure()
    }

  override fun createIndentBySize(size: Int): String {
    // Builds the indent from spaces only; a size of 0 gives an empty string.
    return " ".repeat(size)
  }

  override val path: String?
    get() {
      // Null whenever the entity, its document or its file address is missing.
      return editorEntity?.document?.locationFileAddress?.path?.toNio()?.toString()
    }

  override val virtualFile: VirtualFile?
    get() {
      return editorEntity?.document?.locationFileAddress?.path?.toNio()?.toString()?.let { FleetMutableVimEditorGetVirtualFileClosure(it) }
    }

  override val document: VimDocument
    get() = FleetVimDocument(editorModel.editor.document)

  override fun hasUnsavedChanges(): Boolean {
    return TODOBOOL()
  }

  override fun <T : ImmutableVimCaret> findLastVersionOfCaret(caret: T): T? {
    // Matches on caretId against the current caret list. Both sides must be FleetVimCaret or the
    // cast throws, and singleOrNull gives null when there is no match or more than one.
    val newVersionOfCaret = carets().singleOrNull { (it as FleetVimCaret).caret.caretId == (caret as FleetVimCaret).caret.caretId }
    return newVersionOfCaret as? T
  }

  override fun deleteString(range: TextRange) {
    synchronousEdit(this, f = FleetMutableVimEditorDeleteStringClosure(range))
  }

  override fun replaceString(start: Int, end: Int, newString: String) {
    synchronousEdit(this, f = FleetMutableVimEditorReplaceStringClosure(start, end, newString))
  }

  override fun carets(): List<VimCaret> {
    // A new FleetVimCaret is made per native caret on every call, so wrapper identity is not
    // stable between calls.
    return editorModel.editor.multiCaret.carets.map { FleetVimCaret(it, this) }
  }

  override fun getLineRange(line: Int): Pair<Int, Int> {
    TODOUNIT()
    return 0 to 0
  }

  override val lfMakesNewLine: Boolean
    get() = TODOBOOL()

  override fun getLastVisualLineColumnNumber(line: Int): Int {
    // The line end offset, taken relative to the line start, is returned as the column number.
    val textLines = text.view().textLines().lineEndOffset(line)
    // A line spanning offsets 10 to 15 gives 5; the count is in characters, not graphemes.
    return textLines.toInt() - getLineStartOffset(line)
  }

  val text: Text
    get() = editorModel.editor.document.text

  val layout: EditorLayout
    get() = editorModel.editor.layout
}

/**
 * Returns right after launching the saga. The mutation is not applied yet when this returns, and
 * it is not wrapped in an undo command as synchronousEdit's edits are.
 */
internal fun FleetMutableVimEditor.scheduleEdit(f: (MutableEditor) -> Unit) {
    pluginScope.saga {
        editorModel.mutate {
            f(this)
        }
    }
}

/**
 * runBlocking blocks the calling thread until the mutation has finished.
 */
internal fun <T> FleetMutableVimEditor.synchronousEdit(
    commandType: EditorCommandType = EditorCommandType.EDIT,
    f: (MutableEditor) -> T,
): T = runBlocking {
    var result: T? = null
    val job = editorModel.mutate {
        val editor = this
        // The closure runs inside a command keyed to the Vim undo group, so its changes undo
        // together.
        editor.command(commandType, injector.fleet().undo.undoGroupKey) {
            result = f(editor)
        }
    }
    // Waiting here makes sure result has been set and the mutation is committed before the db
    // state is read.
    job.join()
    // Make the edit's resulting db state visible to the calling thread
    DbContext.setThreadBound(DbContext(pluginScope.coroutineContext.transactor.dbState.value))
    result!!
}

internal fun FleetMutableVimEditor.moveCaretToLine(line: TextLine, preserveColumn: Boolean = true) {
    // The caret is captured before scheduling, so the scheduled move is based on its position at
    // call time.
    val caret = currentCaret() as FleetVimCaret
    val caretLine = text.view().textLineAtOffset(caret.caret.offset.toInt())
    val column = if (preserveColumn) {
        caretLine.asCharSequence().graphemeCount(0, (caret.caret.offset - caretLine.fromChar).toInt())
    }
    else {
        0
    }
    // The grapheme column is mapped onto the target line and clamped to its end. Column 7 on a
    // 4-character line ends at toChar.
    val newOffset = (line.fromChar + line.asCharSequence().graphemeOffset(column)).coerceAtMost(line.toChar)
    scheduleEdit {
        // Extra carets are dropped, and only the current caret is moved.
        it.dropMultiCaret()
        it.moveCarets(listOf(caret.caret.copy(CaretPosition(newOffset))))
    }
}

/**
 * The horizontal kind is always Exact and only the vertical kind follows yKind. Each command
 * carries the previous command's timestamp plus one, or 1 if there was none.
 */
internal fun FleetMutableVimEditor.scrollTo(line: TextLine, yKind: EditorScrollKind = EditorScrollKind.Exact, animate: Boolean = false) {
    scheduleEdit { editor ->
        editor.scrollTo(EditorScrollCommand(line.fromChar, line.toChar, EditorScrollKind.Exact, yKind, animate, (editor.scrollCommand?.timestamp ?: 0) + 1))
    }
}

internal fun FleetMutableVimEditor.withTargetLineToScrollTo(rawCount: Int, f: FleetMutableVimEditor.(TextLine) -> Boolean): Boolean {
    // A count past the end is clamped to the line count; a count of 0 targets the
    // caret's own line.
    val count = rawCount.coerceAtMost(text.lineCount.toInt())
    val caret = currentCaret() as FleetVimCaret
    val caretLine = text.view().textLineAtOffset(caret.caret.offset.toInt())
    // The count is 1-based, so a count of 1 gives the text line at index 0.
    val targetLine = if (count == 0) caretLine else text.view().textLine((count - 1).line)
    return f(this, targetLine)
}

internal fun FleetMutableVimEditor.scrollRelative(count: Int, down: Boolean) {
    // Does nothing without a viewport or font metrics.
    editorViewport ?: return
    val effectiveLineHeight = monospacedFontMetrics?.effectiveLineHeight ?: return
    // Probe half a line below the viewport top to find the first visible line
    val density = effectiveLineHeight / 2
    val firstVisibleLineOffset = editorViewport.pointToOffset(DpOffset(0.dp, density))
    val firstVisibleLine = text.view().textLineAtOffset(firstVisibleLineOffset.offset.toInt())
    // With a first visible line of 10 and a count of 3, scrolling down targets 14 and scrolling up
    // targets 8. The result is then clamped to the document's lines.
    val targetLineNumber = firstVisibleLine.lineNumber + when {
        down -> count + 1
        else -> -count + 1
    }
    val targetLine = text.view().textLine((targetLineNumber.coerceIn(0, text.lineCount - 1)).line)
    scrollTo(targetLine)
    val caret = currentCaret() as FleetVimCaret
    when {
        // When scrolling down, a caret above the new target line is moved to that line's start.
        down -> if (caret.caret.offset < targetLine.fromChar) {
            moveCaretToLine(targetLine, preserveColumn = false)
        }
        else -> {
            // Estimates the last visible line from the viewport's line count. If the caret lies
            // past that line's end, it is moved to that line's start.
            val lastVisibleLine = targetLine.lineNumber + editorViewport.linesCount() - 2
            val targetLastLine = text.view().textLine((lastVisibleLine.coerceAtMost(text.lineCount - 1)).line)
            if (caret.caret.offset > targetLastLine.toChar) {
                moveCaretToLine(targetLastLine, preserveColumn = false)
            }
        }
    }
}
