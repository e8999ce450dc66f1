/*
 * Sets the editor's carets to one CaretPosition built from lastIndexOfDot, then 0, then
 * lastIndexOfDot again.
 */
package fleet.frontend.filetree

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets

internal class WorkspaceTreeRenameTreeItemTextInputModelClosure1x1x1(private val lastIndexOfDot: Long): ((MutableEditor) -> Unit) {
  override fun invoke(mut: MutableEditor) {
    mut.setCarets(listOf(CaretPosition(lastIndexOfDot, 0L, lastIndexOfDot)))
  }
}
