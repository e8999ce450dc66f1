/*
 * Selects the whole line under the caret but keeps the caret offset and its vCol. The selection
 * covers the union of the raw text line, including its line break, and the cached layout line.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorLayout
import andel.editor.move
import andel.text.Text
import andel.text.line
import andel.text.textLine
import kotlin.math.max
import kotlin.math.min

object CaretActionsExpandSelectionLineClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret {
    val offset = caret.position.offset
    val line = text.view().lineAt(offset.toInt())
    val rawLine = text.view().textLine(line.line, includeBreaks = true)
    val docLine = layout.linesCache.line(offset)

    val newSelectionStart = min(rawLine.fromChar, docLine.from)
    // The cap keeps the selection end within the text when the merged end would pass the last
    // char.
    val newSelectionEnd = max(rawLine.toChar, docLine.to).coerceAtMost(text.charCount)
    val newCaretPosition = CaretPosition(offset, newSelectionStart, newSelectionEnd)
    return caret.move(newCaretPosition, caret.vCol)
  }

}
