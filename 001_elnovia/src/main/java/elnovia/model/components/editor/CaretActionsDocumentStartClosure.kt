/*
 * Moves the caret to offset 0, the start of the document. The expandSelection flag goes to
 * position.move, which decides how the selection changes.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text

object CaretActionsDocumentStartClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret {
    val newPosition = caret.position.move(0, expandSelection)
    return caret.move(newPosition)
  }

}
