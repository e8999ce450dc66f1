/*
 * Binds a caret move, its expandSelection flag and an editor into a one-argument function. On each
 * call it reads the editor's current text and layout.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.editor.MutableEditor
import andel.text.Text

class CaretActionsNavigateAllCaretsClosure1x1(
  private val move: (Caret, Boolean, Text, EditorLayout) -> Caret,
  private val expandSelection: Boolean,
  private val editor: MutableEditor) :
  (Caret) -> Caret {
  override fun invoke(caret: Caret): Caret =
    move(caret, expandSelection, editor.document.text, editor.layout)
}
