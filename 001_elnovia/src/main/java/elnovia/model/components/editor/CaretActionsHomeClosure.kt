/*
 * Handles the Home key for the line under the caret, switching between the line start and the end
 * of its indentation. On a layout line that begins partway through a raw text line, the caret
 * first goes to that layout start and then to the raw line's indent end.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text
import andel.text.textLineAtOffset
import andel.indentOfLine

object CaretActionsHomeClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret {
    val offset = caret.offset
    val docLine = layout.linesCache.line(offset)
    val fromDoc = docLine.from
    val fromRaw = text.view().textLineAtOffset(offset.toInt()).fromChar
    val indent = text.view().run { indentOfLine(lineAt(fromRaw.toInt())) }

    // For example, take an unwrapped line "    x" starting at 10 with an indent of 4. A caret at
    // 16 goes to 14, a caret at 12 goes to 10, and a caret at 10 goes to 14.
    val newOffset =
      when {
        fromDoc == fromRaw && offset > fromRaw + indent -> {
          fromRaw + indent
        }
        fromDoc == fromRaw && offset <= fromRaw + indent && offset > fromRaw -> {
          fromRaw
        }
        fromDoc == fromRaw && offset == fromRaw -> {
          fromRaw + indent
        }
        fromDoc != fromRaw && offset > fromDoc -> {
          fromDoc
        }
        fromDoc != fromRaw && offset == fromDoc -> {
          fromRaw + indent
        }
        else -> {
          // Reached only when the offset lies before the layout line start, which the five cases
          // above leave uncovered.
          error("unreachable: caretLine.from=$fromDoc, rawLine.fromChar=$fromRaw, offset=${offset}, indent=$indent")
        }
      }

    return caret.move(caret.position.move(newOffset, expandSelection))
  }

}
