/*
 * Puts one caret into the editor. It uses the stored last dot index as both its first and third
 * values, with zero between them.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets

class AdvancedTreeRenameTreeItemTextInputModelClosure1x1x1(private val lastIndexOfDot: Long) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.setCarets(listOf(CaretPosition(lastIndexOfDot, 0, lastIndexOfDot)))
  }
}
