/*
 * Calls dropMultiCaret and then dropAllSelections on a single MutableEditor, packaged as a
 * stateless singleton function object.
 */
package fleet.frontend.editor

import andel.editor.MutableEditor
import andel.editor.dropAllSelections
import andel.editor.dropMultiCaret

internal object TextSearchDropSelectionClosure : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    dropMultiCaret(editor)
    dropAllSelections(editor)
  }
}
