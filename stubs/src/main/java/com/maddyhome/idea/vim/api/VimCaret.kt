// Stand-in for the Vim engine's caret view, with its mark and register storage.
package com.maddyhome.idea.vim.api

import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.group.visual.VisualChange
import com.maddyhome.idea.vim.state.mode.SelectionType

/** Selection of the last visual mode, restored by `gv`. */
data class SelectionInfo(val start: BufferPosition?, val end: BufferPosition?, val selectionType: SelectionType)

interface ImmutableVimCaret {
  val editor: VimEditor
  val lastSelectionInfo: SelectionInfo
  val markStorage: LocalMarkStorage
  val registerStorage: CaretRegisterStorage

  fun isValid(): Boolean
  fun isPrimary(): Boolean
  fun getOffset(): Int

  @Suppress("INAPPLICABLE_JVM_NAME")
  val offset: Int
    @JvmName("offsetNow") get() = getOffset()
  fun getLine(): Int

  @Suppress("INAPPLICABLE_JVM_NAME")
  val line: Int
    @JvmName("lineNow") get() = getLine()
  fun getVimLine(): Int
  fun getBufferPosition(): BufferPosition
  fun getVisualPosition(): VimVisualPosition
  fun getVisualLineStart(): Int
  fun hasSelection(): Boolean
  fun getSelectionStart(): Int
  fun getSelectionEnd(): Int
  fun getVimSelectionStart(): Int
  fun getVimLastColumn(): Int
  fun getVimInsertStart(): LiveRange
  fun getVimLastVisualOperatorRange(): VisualChange?
}

interface VimCaret : ImmutableVimCaret {
  override var lastSelectionInfo: SelectionInfo

  fun setVimInsertStart(value: LiveRange)
  fun setVimLastColumn(value: Int)
  fun setVimLastColumnAndGetCaret(col: Int): VimCaret
  fun resetLastColumn()
  fun setVimLastVisualOperatorRange(value: VisualChange?)
  fun setVimSelectionStart(value: Int)
  fun vimSelectionStartClear()
  fun setSelection(start: Int, end: Int)
  fun removeSelection()
  fun moveToInlayAwareOffset(newOffset: Int): VimCaret
  fun moveToOffsetNative(offset: Int)

  /** Moves the caret to [offset], the way motions do. */
  fun moveToOffset(offset: Int): VimCaret = moveToInlayAwareOffset(offset)
  fun moveToBufferPosition(position: BufferPosition)
  fun moveToVisualPosition(position: VimVisualPosition)
}

abstract class VimCaretBase : VimCaret

/** Marks local to one caret, by mark character. */
open class LocalMarkStorage(val caret: ImmutableVimCaret) {
  private val marks = HashMap<Char, BufferPosition>()

  fun getMark(char: Char): BufferPosition? = marks[char]

  fun setMark(char: Char, position: BufferPosition) {
    marks[char] = position
  }

  fun removeMark(char: Char) {
    marks.remove(char)
  }
}

/** Registers local to one caret, by register character. */
interface CaretRegisterStorage
