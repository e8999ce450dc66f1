package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.ImmutableVimCaret
import com.maddyhome.idea.vim.api.LineDeleteShift
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimCaretListener
import com.maddyhome.idea.vim.api.VimDocument
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimEditorBase
import com.maddyhome.idea.vim.api.VimFoldRegion
import com.maddyhome.idea.vim.api.VimIndentConfig
import com.maddyhome.idea.vim.api.VimScrollingModel
import com.maddyhome.idea.vim.api.VimSelectionModel
import com.maddyhome.idea.vim.api.VimVisibleArea
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.api.VirtualFile
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.state.VimStateMachine
import com.maddyhome.idea.vim.state.mode.Mode
import com.maddyhome.idea.vim.state.mode.SelectionType

/**
 * The engine's window when no Fleet editor is at hand: an empty, read-only buffer of one line with
 * no carets, whose mode lives in its own state machine.
 */
class DummyVimEditor(private val state: VimStateMachine) : VimEditorBase() {
  override var mode: Mode
    get() = state.mode
    set(value) = updateMode(value)

  override var vimChangeActionSwitchMode: Mode? = null
  override var insertMode: Boolean = false
  override var vimLastSelectionType: SelectionType? = null
  override val projectId: String = ""
  override val lfMakesNewLine: Boolean = true

  override val indentConfig: VimIndentConfig = object : VimIndentConfig {
    override fun getIndentSize(depth: Int): Int = depth * 4
    override fun createIndentBySize(size: Int): String = " ".repeat(size)
  }

  override val scrollingModel: VimScrollingModel = object : VimScrollingModel {
    override val visibleArea: VimVisibleArea = VimVisibleArea(0, 0, 0, 0)
    override fun scrollVertical(y: Int) {}
    override fun scrollHorizontal(x: Int) {}
  }

  override val selectionModel: VimSelectionModel = object : VimSelectionModel {
    override val selectionStart: Int = 0
    override val selectionEnd: Int = 0
    override fun hasSelection(): Boolean = false
  }

  override val path: String? = null
  override val virtualFile: VirtualFile? = null
  override val document: VimDocument = object : VimDocument {}

  override fun text(): CharSequence = ""
  override fun fileSize(): Long = 0
  override fun nativeLineCount(): Int = 1
  override fun getLineStartOffset(line: Int): Int = 0
  override fun getLineEndOffset(line: Int): Int = 0
  override fun getLineRange(line: Int): Pair<Int, Int> = 0 to 0
  override fun getLastVisualLineColumnNumber(line: Int): Int = 0
  override fun offsetToVisualPosition(offset: Int): VimVisualPosition = VimVisualPosition(0, 0)
  override fun offsetToBufferPosition(offset: Int): BufferPosition = BufferPosition(0, 0)
  override fun bufferPositionToOffset(position: BufferPosition): Int = 0
  override fun visualPositionToOffset(position: VimVisualPosition): Int = 0
  override fun visualPositionToBufferPosition(position: VimVisualPosition): BufferPosition = BufferPosition(0, 0)
  override fun bufferPositionToVisualPosition(position: BufferPosition): VimVisualPosition = VimVisualPosition(0, 0)
  override fun createIndentBySize(size: Int): String = " ".repeat(size)
  override fun getFoldRegionAtOffset(offset: Int): VimFoldRegion? = null

  override fun carets(): List<VimCaret> = emptyList()
  override fun nativeCarets(): List<VimCaret> = emptyList()
  override fun currentCaret(): VimCaret = error("DummyVimEditor has no carets")
  override fun primaryCaret(): VimCaret = error("DummyVimEditor has no carets")
  override fun removeCaret(caret: VimCaret) {}
  override fun removeSecondaryCarets() {}
  override fun forEachCaret(action: (VimCaret) -> Unit) {}
  override fun forEachNativeCaret(action: (VimCaret) -> Unit, reverse: Boolean) {}
  override fun isInForEachCaretScope(): Boolean = false
  override fun <T : ImmutableVimCaret> findLastVersionOfCaret(caret: T): T? = null
  override fun addCaretListener(listener: VimCaretListener) {}
  override fun removeCaretListener(listener: VimCaretListener) {}

  override fun isDocumentWritable(): Boolean = false
  override fun isWritable(): Boolean = false
  override fun isOneLineMode(): Boolean = false
  override fun isDisposed(): Boolean = false
  override fun isTemplateActive(): Boolean = false
  override fun hasUnsavedChanges(): Boolean = false
  override fun extractProtocol(): String? = null
  override fun removeSelection() {}
  override fun exitSelectModeNative(adjustCaret: Boolean) {}

  override fun exitInsertMode(context: ExecutionContext, operatorArguments: OperatorArguments) {
    updateMode(Mode.NORMAL())
  }

  override fun vimSetSystemBlockSelectionSilently(start: BufferPosition, end: BufferPosition) {}

  override fun updateMode(mode: Mode) {
    state.mode = mode
  }

  override fun updateIsReplaceCharacter(isReplaceCharacter: Boolean) {
    state.isReplaceCharacter = isReplaceCharacter
  }

  override fun startGuardedBlockChecking() {}
  override fun stopGuardedBlockChecking() {}

  override fun search(pair: Pair<Int, Int>, editor: VimEditor, shiftType: LineDeleteShift): Pair<Pair<Int, Int>, LineDeleteShift>? = null

  override fun createLiveMarker(start: Int, end: Int): LiveRange = object : LiveRange {
    override val startOffset: Int = 0
  }
}
