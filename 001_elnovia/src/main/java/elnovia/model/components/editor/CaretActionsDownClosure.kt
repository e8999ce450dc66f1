/*
 * Moves the caret one line down by giving a step of 1 to jumpLines. The optional viewport is
 * passed through unchanged, along with the text and the layout.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text
import elnovia.ui.components.editor.IEditorViewport

object CaretActionsDownClosure : (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout, viewport: IEditorViewport?): Caret {
    return jumpLines(1, caret, expandSelection, text, layout, viewport)
  }

}
