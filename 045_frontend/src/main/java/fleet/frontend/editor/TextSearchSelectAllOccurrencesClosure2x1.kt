/*
 * An editor action that replaces the editor's carets with the list given when the object was
 * built.
 */
package fleet.frontend.editor

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets

internal class TextSearchSelectAllOccurrencesClosure2x1(val carets: List<CaretPosition>) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.setCarets(carets)
  }
}
