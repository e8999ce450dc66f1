// Stand-in for the Vim engine's view of an editor, its document, carets and models.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.common.TextRange
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

interface VimEditor {
  var mode: Mode
    get() = injector.vimState.mode
    set(value) = updateMode(value)
  var vimChangeActionSwitchMode: Mode?
  var insertMode: Boolean
  var vimLastSelectionType: SelectionType?
  val projectId: String
  val lfMakesNewLine: Boolean
  val indentConfig: VimIndentConfig
  val scrollingModel: VimScrollingModel
  val selectionModel: VimSelectionModel
  val path: String?
  val virtualFile: VirtualFile?
  val document: VimDocument

  fun text(): CharSequence
  fun fileSize(): Long
  fun nativeLineCount(): Int
  /** Vim's count of lines: a line feed at the end of the text ends the last line and starts none. */
  fun lineCount(): Int = nativeLineCount().let { if (it > 1 && text().endsWith('\n')) it - 1 else it }
  fun getLineStartOffset(line: Int): Int
  fun getLineEndOffset(line: Int): Int
  fun getLineRange(line: Int): Pair<Int, Int>
  fun getLastVisualLineColumnNumber(line: Int): Int
  fun offsetToVisualPosition(offset: Int): VimVisualPosition
  fun offsetToBufferPosition(offset: Int): BufferPosition
  fun bufferPositionToOffset(position: BufferPosition): Int
  fun visualPositionToOffset(position: VimVisualPosition): Int
  fun visualPositionToBufferPosition(position: VimVisualPosition): BufferPosition
  fun bufferPositionToVisualPosition(position: BufferPosition): VimVisualPosition
  fun createIndentBySize(size: Int): String
  fun getFoldRegionAtOffset(offset: Int): VimFoldRegion?

  fun carets(): List<VimCaret>
  fun nativeCarets(): List<VimCaret>
  fun currentCaret(): VimCaret
  fun primaryCaret(): VimCaret
  fun removeCaret(caret: VimCaret)
  fun removeSecondaryCarets()
  fun forEachCaret(action: (VimCaret) -> Unit)
  fun forEachNativeCaret(action: (VimCaret) -> Unit, reverse: Boolean)
  fun isInForEachCaretScope(): Boolean
  fun <T : ImmutableVimCaret> findLastVersionOfCaret(caret: T): T?
  fun addCaretListener(listener: VimCaretListener)
  fun removeCaretListener(listener: VimCaretListener)

  fun isDocumentWritable(): Boolean
  fun isWritable(): Boolean
  fun isOneLineMode(): Boolean
  fun isDisposed(): Boolean
  fun isTemplateActive(): Boolean
  fun hasUnsavedChanges(): Boolean
  fun extractProtocol(): String?
  fun removeSelection()
  fun exitSelectModeNative(adjustCaret: Boolean)
  fun exitInsertMode(context: ExecutionContext, operatorArguments: OperatorArguments)
  fun vimSetSystemBlockSelectionSilently(start: BufferPosition, end: BufferPosition)
  fun updateMode(mode: Mode)
  fun updateIsReplaceCharacter(isReplaceCharacter: Boolean)
  fun startGuardedBlockChecking()
  fun stopGuardedBlockChecking()
  fun search(pair: Pair<Int, Int>, editor: VimEditor, shiftType: LineDeleteShift): Pair<Pair<Int, Int>, LineDeleteShift>?
  fun createLiveMarker(start: Int, end: Int): LiveRange
}

interface MutableVimEditor : VimEditor {
  fun addLine(atPosition: Int): Int?
  fun insertText(caret: VimCaret, atPosition: Int, text: CharSequence)
  fun replaceString(start: Int, end: Int, newString: String)
  fun deleteString(range: TextRange)
}

abstract class VimEditorBase : VimEditor

interface VimDocument

interface VirtualFile {
  val path: String
}

interface VimIndentConfig {
  fun getIndentSize(depth: Int): Int
  fun createIndentBySize(size: Int): String
}

interface VimScrollingModel {
  val visibleArea: VimVisibleArea
  fun scrollVertical(y: Int)
  fun scrollHorizontal(x: Int)
}

data class VimVisibleArea(val x: Int, val y: Int, val width: Int, val height: Int)

interface VimSelectionModel {
  val selectionStart: Int
  val selectionEnd: Int
  fun hasSelection(): Boolean
}

interface VimFoldRegion {
  var isExpanded: Boolean
  val startOffset: Int
  val endOffset: Int
}

interface VimRangeMarker {
  val startOffset: Int
  val endOffset: Int
  val isValid: Boolean
}

interface VimCaretListener {
  fun caretRemoved(caret: VimCaret?)
}
