/*
 * Moves the caret one grapheme cluster to the right, past folded regions, or collapses an existing
 * selection.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorLayout
import andel.text.Text

object CaretActionsRightClosure : (Caret, Boolean, Text, EditorLayout) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout): Caret {
    // Without expandSelection, an existing selection collapses to its end and the caret does not
    // step further.
    return if (!expandSelection && caret.hasSelection()) {
      val selectionEnd = caret.position.selectionEnd
      caret.move(CaretPosition(selectionEnd))
    } else {
      val offset = caret.offset
      val newOffset = text.nextGraphemeCluster(offset)
      // A null result means there is no later cluster, so the caret is returned unchanged.
      if (newOffset == null)
        caret
      else
        caret.move(caret.position.move(layout.adjustByFolding(newOffset, movingLeft = false), expandSelection))
    }
  }

}
