/*
 * Binds a caret move that takes an optional viewport, together with the expandSelection flag and
 * an editor, into a one-argument function. The editor's text and layout are read on each call.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.editor.MutableEditor
import andel.text.Text
import elnovia.ui.components.editor.IEditorViewport

class CaretActionsNavigateAllCaretsClosure3x1(
  private val move: (Caret, Boolean, Text, EditorLayout, IEditorViewport?) -> Caret,
  private val expandSelection: Boolean,
  private val editor: MutableEditor,
  private val viewport: IEditorViewport?) : (Caret) -> Caret {
  override fun invoke(caret: Caret): Caret =
    move(caret, expandSelection, editor.document.text, editor.layout, viewport)
}
