/*
 * Adapts an editor caret to the Vim engine's caret interface. Reads come straight from the wrapped
 * caret's offset, selection and virtual column. Lasting Vim state (last selection info, insert
 * start, last column) lives on a per-caret entity and is written inside synchronousEdit and a
 * change scope. Moves build a new caret position and virtual column, then commit them through
 * moveCarets. Equality and hashing go by caret id, so the wrapper returned after a move equals the
 * one it came from.
 */
package fleet.plugins.vim.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.dropSelection
import andel.editor.moveCarets
import andel.editor.move
import andel.editor.substring
import andel.text.TextRange
import andel.text.textLineAtOffset
import andel.text.textLines
import com.jetbrains.rhizomedb.requireChangeScope
import com.maddyhome.idea.vim.api.BufferPosition
import com.maddyhome.idea.vim.api.CaretRegisterStorage
import com.maddyhome.idea.vim.api.LocalMarkStorage
import com.maddyhome.idea.vim.api.SelectionInfo
import com.maddyhome.idea.vim.api.VimCaret
import com.maddyhome.idea.vim.api.VimCaretBase
import com.maddyhome.idea.vim.api.VimVisualPosition
import com.maddyhome.idea.vim.common.LiveRange
import com.maddyhome.idea.vim.group.visual.VisualChange
import com.maddyhome.idea.vim.group.visual.vimLeadSelectionOffset
import com.maddyhome.idea.vim.state.mode.inSelectMode
import com.maddyhome.idea.vim.state.mode.inVisualMode
import elnovia.model.components.editor.offsetToVCol

class FleetVimCaret(val caret: Caret, override val editor: FleetMutableVimEditor) : VimCaretBase() {
  /**
   * The entity is fetched or created once, at construction, and the non-null assertion throws if
   * none comes back.
   */
  internal val caretEntity: FleetVimCaretEntity = caret.getOrCreateVimCaretEntity(editor)!!

  /**
   * Held only in this wrapper, not on the entity, so each new wrapper starts at null and
   * recomputes the value from the lead selection offset.
   */
  private var _vimSelectionStart: Int? = null

  override fun isValid(): Boolean = true

  override var lastSelectionInfo: SelectionInfo
    get() = caretEntity.vimLastSelectionInfo
    set(value) {
      synchronousEdit(editor) {
        requireChangeScope {
          set(caretEntity, FleetVimCaretEntity.vimLastSelectionInfo, value)
        }
      }
    }

  override val markStorage: LocalMarkStorage = LocalMarkStorage(this)
  override val registerStorage: CaretRegisterStorage = FleetVimCaretRegisterStorage(this)

  override fun getOffset(): Int = caret.offset.toInt()
  override fun getSelectionEnd(): Int = caret.selection.end.toInt()
  override fun getSelectionStart(): Int = caret.selection.start.toInt()

  override fun getVimInsertStart(): LiveRange {
    if (caretEntity.vimInsertStart == null) {
      // On the first read a zero-width live marker is created at the caret offset and stored, so
      // later reads return that same marker.
      setVimInsertStart(editor.createLiveMarker(getOffset(), getOffset()))
    }
    return caretEntity.vimInsertStart!!
  }

  override fun setVimInsertStart(value: LiveRange) {
    synchronousEdit(editor) {
      requireChangeScope(FleetVimCaretVimInsertStartClosure2x1(this@FleetVimCaret, value))
    }
  }

  override fun getVimLastColumn(): Int {
    // The cached column stays valid only while the caret's vCol matches the one recorded with it;
    // any other vCol means the caret moved and the column is recomputed, as does none (a click, resetLastColumn).
    if (caret.vCol != null && caret.vCol == caretEntity.lastVCol) return caretEntity.vimLastColumn

    // Reached when the caret has no vCol or a vCol different from the recorded one, so the column
    // is taken from the caret offset and stored before it is read back.
    val newColumn = getColumn(caret.offset, editor)
    setVimLastColumn(newColumn)
    return caretEntity.vimLastColumn
  }

  override fun setVimLastColumn(value: Int) {
    synchronousEdit(editor) {
      requireChangeScope(FleetVimCaretVimLastColumnClosure1x1(this@FleetVimCaret, value))
    }
  }

  override fun resetLastColumn() {
    synchronousEdit(editor) {
      // Clearing vCol makes the next getVimLastColumn call recompute the column rather than use
      // the cached one.
      moveCarets(this, listOf(caret.copy(vCol = null)))
    }
  }

  override fun getVimLastVisualOperatorRange(): VisualChange? {
    TODOUNIT()
    return null
  }

  override fun setVimLastVisualOperatorRange(value: VisualChange?) {
  }

  override fun vimSelectionStartClear() {
    _vimSelectionStart = null
  }

  override fun setSelection(start: Int, end: Int) {
    // The caret is kept inside the new range: a caret at 10 with selection 3..7 moves to 7, while
    // a caret at 5 stays at 5.
    val boundedOffset = getOffset().coerceIn(start, end)
    synchronousEdit(editor) {
      moveCarets(this, listOf(caret.move(CaretPosition(boundedOffset, start, end))))
    }
  }

  override fun removeSelection() {
    if (caret.hasSelection()) {
      synchronousEdit(editor) {
        dropSelection(this, caret)
      }
    }
  }

  /**
   * Vim counts lines from 1, while getLine counts from 0.
   */
  override fun getVimLine(): Int = getLine() + 1

  /**
   * The primary caret is cast to this class, which throws if it is another implementation, and
   * then matched by caret id.
   */
  override fun isPrimary(): Boolean = editor.primaryCaret().let { (it as FleetVimCaret).caret.caretId == caret.caretId }

  override fun getBufferPosition(): BufferPosition = caret.offset.offsetToBufferPosition(editor.text)

  /**
   * The first read caches the lead selection offset, and later reads return the cached value until
   * vimSelectionStartClear is called.
   */
  override fun getVimSelectionStart(): Int =
    _vimSelectionStart ?: vimLeadSelectionOffset.also { setVimSelectionStart(it) }

  override fun setVimSelectionStart(value: Int) {
    _vimSelectionStart = value
  }

  override fun getVisualLineStart(): Int {
    TODOUNIT()
    return 0
  }

  override fun getLine(): Int {
    return editor.text.view().textLineAtOffset(caret.offset.toInt()).lineNumber.toInt()
  }

  override fun getVisualPosition(): VimVisualPosition {
    val line = editor.layout.linesCache.line(caret.offset)
    val lineText = editor.text.substring(TextRange(line.from, line.to))
    // The column counts graphemes from the start of the layout line to the caret, so a
    // multi-code-point character counts once.
    return VimVisualPosition(line.lineIdx.toInt(), lineText.graphemeCount(0, caret.offset.toInt() - line.from.toInt()))
  }

  override fun hasSelection(): Boolean {
    return caret.hasSelection()
  }

  override fun moveToInlayAwareOffset(newOffset: Int): VimCaret {
    val text = editor.text
    val vCol = editor.layout.offsetToVCol(text, newOffset.toLong(), null)

    val caretAfterMove = caret.move(
      position = CaretPosition(newOffset),
      vCol = vCol
    )
    synchronousEdit(editor, commandType = EditorCommandType.NAVIGATION) {
      moveCarets(this, listOf(caretAfterMove))
    }

    // The caret property is a val, so this wrapper still holds the old caret, and the caller must
    // use the returned one.
    return FleetVimCaret(caretAfterMove, editor)
  }

  override fun moveToBufferPosition(position: BufferPosition) {
    val text = editor.text
    // The column is added to the line start without clamping to the line's length.
    val targetOffset = textLines(text.view()).lineStartOffset(position.line) + position.column
    val vCol = editor.layout.offsetToVCol(text, targetOffset, null)

    synchronousEdit(editor, commandType = EditorCommandType.NAVIGATION) {
      moveCarets(this, listOf(
        caret.move(
          position = CaretPosition(targetOffset),
          vCol = vCol
        )
      ))
    }
  }

  override fun moveToOffsetNative(offset: Int) {
    // Outside visual and select mode, the caret moves with no selection.
    val newCaretPosition = if (!editor.inVisualMode && !editor.inSelectMode) {
      CaretPosition(offset.toLong())
    }
    else {
      // The anchor is whichever selection end the caret is not on. With selection 4..9 and the
      // caret at 9 the anchor is 4, so moving to 2 gives selection 2..4 with the caret at 2.
      val beforeSnapshotAnchor = when (caret.offset) {
        caret.selection.start -> caret.selection.end
        caret.selection.end -> caret.selection.start
        else -> error("Caret unexpectedly positioned neither at the start nor at the end of the selection")
      }
      // Sorting the two offsets puts the smaller first and the larger last, whichever side of the
      // anchor the caret moved to.
      listOf(beforeSnapshotAnchor, offset.toLong()).sorted().let {
        CaretPosition(
          offset = offset.toLong(),
          selectionStart = it[0],
          selectionEnd = it[it.size - 1]
        )
      }
    }
    val text = editor.text

    val vCol = editor.layout.offsetToVCol(text, offset.toLong(), null)

    synchronousEdit(editor, commandType = EditorCommandType.NAVIGATION) {
      moveCarets(this, listOf(caret.move(
        position = newCaretPosition,
        vCol = vCol
      )))
    }
  }

  override fun moveToVisualPosition(position: VimVisualPosition) {
    TODOUNIT()
  }

  override fun setVimLastColumnAndGetCaret(col: Int): VimCaret {
    // Without monospaced font metrics nothing moves, and this caret is returned unchanged.
    if (editor.monospacedFontMetrics == null) return this
    // The Vim column is scaled to a pixel vCol, so column 5 with a char width of 8 gives 40.
    val vCol = col * editor.monospacedFontMetrics!!.charWidth.value

    val newCaret = caret.copy(vCol = vCol)
    synchronousEdit(editor, commandType = EditorCommandType.NAVIGATION) {
      moveCarets(this, listOf(newCaret))
    }
    return FleetVimCaret(newCaret, editor)
  }


  /**
   * Two wrappers are equal when they wrap carets with the same id, even if their positions differ.
   */
  override fun equals(other: Any?): Boolean = this === other || (other is FleetVimCaret && caret.caretId == other.caret.caretId)
  override fun hashCode(): Int = caret.caretId.hashCode()


}
