/*
 * Binds a caret move that also takes honorCamelHumps, together with its flags and an editor, into
 * a one-argument function. On each call it reads the editor's current text and layout.
 */
package elnovia.model.components.editor

import andel.editor.Caret
import andel.editor.EditorLayout
import andel.editor.MutableEditor
import andel.text.Text

class CaretActionsNavigateAllCaretsClosure2x1(
  private val move: (Caret, Boolean, Boolean, Text, EditorLayout) -> Caret,
  private val honorCamelHumps: Boolean,
  private val expandSelection: Boolean,
  private val editor: MutableEditor) :
  (Caret) -> Caret {
  override fun invoke(caret: Caret): Caret =
    move(caret, honorCamelHumps, expandSelection, editor.document.text, editor.layout)
}
