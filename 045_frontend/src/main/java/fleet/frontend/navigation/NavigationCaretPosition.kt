package fleet.frontend.navigation

import andel.editor.CaretPosition
import andel.text.Text
import andel.text.line
import andel.text.lineEndOffset
import kotlinx.serialization.Serializable

/**
 * Describes where to put the caret when navigating to a text: each subclass turns its stored
 * position into a CaretPosition for a given Text.
 */
@Serializable
sealed class NavigationCaretPosition {
  /**
   * Called with the text being navigated to; how far the result depends on that text varies by
   * subclass.
   */
  abstract fun toCaretPosition(text: Text): CaretPosition

  /**
   * Position given as a line and column; the column defaults to 0, the start of the line.
   */
  @Serializable
  data class LineColumn(val line: Long, val column: Long = 0) : NavigationCaretPosition() {
    override fun toCaretPosition(text: Text): CaretPosition {
      // Out-of-range values are clamped rather than rejected: a negative line goes to offset 0,
      // and a line at or past lineCount goes to the end of the text.
      val offset: Long = when {
        line < 0 -> 0
        text.lineCount <= line -> text.charCount
        else -> {
          val startOffset = text.view().lineStartOffset(line)
          val endOffset = text.view().lineEndOffset(line)
          when {
            // A column past the line's end is clamped to lineEndOffset; for example, a line
            // spanning 10..15 with column 8 gives 18 > 15, so the offset is 15.
            column < 0 -> startOffset
            startOffset + column > endOffset -> endOffset
            else -> startOffset + column
          }
        }
      }
      return CaretPosition(offset)
    }
  }

  /**
   * Position given as absolute offsets plus a selection range.
   */
  @Serializable
  data class Offset(val offset: Long, val selectionStart: Long, val selectionEnd: Long) : NavigationCaretPosition() {
    /**
     * Places the caret at offset with an empty selection, since start and end are both set to
     * offset.
     */
    constructor(offset: Long) : this(offset, offset, offset)

    constructor(caretPosition: CaretPosition) : this(caretPosition.offset, caretPosition.selectionStart, caretPosition.selectionEnd)

    override fun toCaretPosition(text: Text): CaretPosition {
      // The text is ignored; the stored offsets are used as they are.
      return CaretPosition(offset, selectionStart, selectionEnd)
    }
  }

  /**
   * Offsets stored with the line number and line start offset they were taken from.
   */
  @Serializable
  data class OffsetWithUTF16Correction(val offset: Long,
                                       val selectionStart: Long,
                                       val selectionEnd: Long,
                                       val lineNumber: Long,
                                       val lineStartOffset: Long) : NavigationCaretPosition() {
    constructor(offset: Long,
                lineNumber: Long,
                lineStartOffset: Long) : this(offset, offset, offset, lineNumber, lineStartOffset)

    override fun toCaretPosition(text: Text): CaretPosition {
      return withLineRange(text, lineNumber) { actualLineStartOffset, nextLineStartOffset ->
        if (actualLineStartOffset == null || nextLineStartOffset == null) {
          CaretPosition(offset, selectionStart, selectionEnd)
        }
        else {
          // The caret offset and both selection ends are each passed through correctOffset against
          // the same line slice, with the stored lineStartOffset supplied as
          // nextRequestNextLineOffset.
          CaretPosition(
            correctOffset(
              offset = offset,
              text = text.view().string(actualLineStartOffset.toInt(), nextLineStartOffset.toInt()),
              actualLineStartOffset = actualLineStartOffset,
              actualNextLineStartOffset = nextLineStartOffset,
              nextRequestNextLineOffset = lineStartOffset,
              textCharCount = text.charCount
            ),
            correctOffset(
              offset = selectionStart,
              text = text.view().string(actualLineStartOffset.toInt(), nextLineStartOffset.toInt()),
              actualLineStartOffset = actualLineStartOffset,
              actualNextLineStartOffset = nextLineStartOffset,
              nextRequestNextLineOffset = lineStartOffset,
              textCharCount = text.charCount,
            ),
            correctOffset(
              offset = selectionEnd,
              text = text.view().string(actualLineStartOffset.toInt(), nextLineStartOffset.toInt()),
              actualLineStartOffset = actualLineStartOffset,
              actualNextLineStartOffset = nextLineStartOffset,
              nextRequestNextLineOffset = lineStartOffset,
              textCharCount = text.charCount
            )
          )
        }
      }
    }
  }

  companion object
}
