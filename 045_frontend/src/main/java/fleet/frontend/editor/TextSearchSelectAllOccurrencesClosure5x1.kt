/*
 * An editor action that calls setCarets with the caret list captured at construction, applying it
 * to whichever editor it receives.
 */
package fleet.frontend.editor

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets

internal class TextSearchSelectAllOccurrencesClosure5x1(val caretPositions: List<CaretPosition>) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.setCarets(caretPositions)
  }
}
