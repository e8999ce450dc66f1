/*
 * Moves the caret to the document end, at an offset equal to the text's char count. The
 * expandSelection flag goes to position.move, which decides how the selection changes.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text

object CaretActionsDocumentEndClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret {
    val newPosition = caret.position.move(text.charCount, expandSelection)
    return caret.move(newPosition)
  }

}
