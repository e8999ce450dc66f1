/*
 * Moves a caret up by delegating to jumpHardLines with step -1, passing the selection flag, text,
 * layout and optional viewport unchanged.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.text.Text

import elnovia.ui.components.editor.IEditorViewport

internal object CaretActionsUpHardClosure : (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret {
  override fun invoke(caret: Caret, expandSelection: Boolean, text: Text, layout: EditorLayout, viewport: IEditorViewport?): Caret =
    jumpHardLines(-1, caret, expandSelection, text, layout, viewport)
}
