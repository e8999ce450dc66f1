/*
 * Handles the End key for the line under the caret, switching between the end of the line's text
 * before any trailing whitespace and the real line end. It reads both the raw text line and the
 * cached layout line. On a wrapped line, the target stops one char before the soft end. Trailing
 * whitespace is skipped by reading codepoints backwards from that target, never past the layout
 * line's start.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text
import andel.text.charSequence
import andel.text.codepoints
import andel.text.textLineAtOffset
import andel.text.Direction

object CaretActionsEndClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret {
    val offset = caret.offset
    val rawLine = text.view().textLineAtOffset(offset.toInt(), includeBreaks = false)
    val caretLine = layout.linesCache.line(offset)
    // The layout line end is capped at the text length, so later offsets stay inside the text.
    val lLineLastPos = caretLine.to.coerceAtMost(text.charCount)
    // on a wrapped line, stop before the soft line end
    val rLineLastPos = if (lLineLastPos != rawLine.toChar &&
      offset < lLineLastPos - 1
    ) (
      lLineLastPos - 1
    ) else {
      rawLine.toChar
    }


    // The backward codepoint iterator starts at the chosen line end, so each whitespace codepoint
    // steps back by its own char count.
    val rawCodepoints = text.view().charSequence().codepoints(rLineLastPos.toInt(), Direction.BACKWARD)
    var lastNonWhitespaceSymbolPos = rLineLastPos

    fun skipWhitespace() {
      while (lastNonWhitespaceSymbolPos > caretLine.from) {
        if (rawCodepoints.hasNext()) {
          val cp = rawCodepoints.next()
          if (cp.isWhitespace()) {
            lastNonWhitespaceSymbolPos -= cp.charCount
          } else {
            break
          }
        } else {
          break
        }
      }
    }

    skipWhitespace()

    // For example, take the line "ab  " spanning 0..4. A caret at 1 goes to 2, a caret at 2 goes
    // to 4, and a caret at 4 goes back to 2.
    val newOffset = if (offset != rLineLastPos && offset >= lastNonWhitespaceSymbolPos) {
      // caret is within the trailing whitespace: jump to the line end
      rLineLastPos
    } else {
      // jump to the end of the last non-whitespace char
      lastNonWhitespaceSymbolPos
    }
    return caret.move(caret.position.move(newOffset, expandSelection))
  }

}
