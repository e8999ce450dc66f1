/*
 * Moves the caret one line down by giving a step of 1 to jumpHardLines. It takes the same
 * arguments as the plain down move, which calls jumpLines instead.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text
import elnovia.ui.components.editor.IEditorViewport

object CaretActionsDownHardClosure : (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret {

  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout, viewport: IEditorViewport?): Caret {
    return jumpHardLines(1, caret, expandSelection, text, layout, viewport)
  }

}
