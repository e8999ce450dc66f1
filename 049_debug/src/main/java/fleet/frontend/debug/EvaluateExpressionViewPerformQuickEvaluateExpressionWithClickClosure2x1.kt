/*
 * Undo-scope callback that sets the editor's carets to a single caret at the stored offset.
 */
package fleet.frontend.debug

import andel.editor.CaretPosition
import andel.editor.MutableEditor
import andel.editor.setCarets
import andel.undo.UndoScope

internal class EvaluateExpressionViewPerformQuickEvaluateExpressionWithClickClosure2x1(val mutate: MutableEditor, val offset: Long): (UndoScope) -> Unit {
  override fun invoke(command: UndoScope) {
    mutate.setCarets(listOf(CaretPosition(offset)))
  }
}
