/*
 * Handles an up-arrow action in a notebook cell's input editor by reading the EditorModel
 * requirement from the PerformScope and checking its carets. When the check passes, follow-up work
 * on the notebook, cell and focus state is launched in the scope's coroutine scope; otherwise the
 * action is propagated.
 */
package fleet.marine.frontend

import kotlinx.coroutines.launch
import elnovia.Cell
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class MarineActionsMarineArrowUpActionClosure1x1(
  private val editorModel: Requirement<EditorModel>,
  private val notebookState: Cell<List<Cell<MarineCell>>>,
  private val cellState: Cell<MarineCell>,
  private val selectorState: StateCell<MarineCellFocus?>,
) : (PerformScope) -> Unit {
  /**
   * Only the caret check decides the path: either a coroutine is launched or propagate() is
   * called, never both.
   */
  override fun invoke(p1: PerformScope) {
    val editorModel = p1.getValue(editorModel)
    val editor = editorModel.editor
    val carets = editor.multiCaret.carets
    val firstCaret = editor.multiCaret.primaryCaret
    // Leave the cell only when a single caret without selection sits at the very start of the input
    if (carets.size == 1 && firstCaret.selection.isEmpty() && firstCaret.offset == 0L) {
      p1.coroutineScope.launch(block = MarineActionsMarineArrowUpActionClosure1x1x1(notebookState, cellState, selectorState))
    } else p1.propagate()
  }
}
