/*
 * Returns the current focus place by reading its cell inside the supplied read scope, so the read
 * takes place under that scope.
 */
package elnovia.ui.components.editor

import andel.editor.EditorFocusPlace
import elnovia.Cell
import elnovia.ReadScope

internal class EditorViewEditorFocusBindingClosure1x1x1(
  private val editorFocusPlaceCell: Cell<EditorFocusPlace>,
) : Function1<ReadScope, EditorFocusPlace> {
  override fun invoke(readScope: ReadScope): EditorFocusPlace {
    return with(readScope) { editorFocusPlaceCell.read() }
  }
}
