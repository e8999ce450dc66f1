/*
 * Moves the caret up by one viewport height, measured in lines, by giving jumpLines the negated
 * count. A null viewport makes the !! operator throw a NullPointerException.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.viewportHeightInLines

object CaretActionsPageUpClosure : (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout, viewport: IEditorViewport?): Caret {
    val amount = viewportHeightInLines(viewport!!)
    return jumpLines(-amount, caret, expandSelection, text, layout, viewport)
  }

}
