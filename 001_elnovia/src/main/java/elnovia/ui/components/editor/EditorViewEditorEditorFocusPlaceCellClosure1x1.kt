/*
 * Derives the editor's focus place from the editor data cell, reading that cell through the given
 * context each time it is invoked.
 */
package elnovia.ui.components.editor

import andel.editor.EditorFocusPlace
import elnovia.Cell
import elnovia.ElnoviaContext

internal class EditorViewEditorEditorFocusPlaceCellClosure1x1(
  private val editorDataCell: Cell<EditorData>,
) : Function1<ElnoviaContext, EditorFocusPlace> {
  override fun invoke(cellContext: ElnoviaContext): EditorFocusPlace {
    return cellContext.read(editorDataCell).editorFocusPlace
  }
}
