/*
 * Applies navigation target carets to a mutable editor, choosing between moving the existing
 * primary caret and replacing the caret set.
 */
package fleet.frontend.navigation

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.moveCarets
import andel.editor.setCarets
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret

internal class ViewEntityNavigatorsNavigateInEditorClosure2x1(
  private val location: EditorLocation,
  private val caretPositions: List<CaretPosition>,
  private val editor: EditorEntity,
) : (MutableEditor) -> Unit {
  override fun invoke(mutableEditor: MutableEditor) {
    // Only a single target with preserveMultiCaret moves the current primary caret; with two or
    // more targets the flag is ignored and every caret is replaced.
    if (location.preserveMultiCaret && caretPositions.size == 1) {
      val newCaret = editor.multiCaret.primaryCaret.move(caretPositions.single())
      mutableEditor.moveCarets(listOf(newCaret))
    }
    else {
      mutableEditor.setCarets(caretPositions)
    }
  }
}
