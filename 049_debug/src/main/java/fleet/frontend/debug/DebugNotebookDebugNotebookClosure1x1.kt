/*
 * Renders the notebook history as a scrollable list with one cell per history step, drawing each
 * cell through note(state).
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.kernel.deprecatedUid
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.NotebookCellState
import elnovia.ui.components.notebook
import elnovia.ui.core.ScrollState

internal class DebugNotebookDebugNotebookClosure1x1(
  private val model: NotebookModel,
  private val scrollStateCell: StateCell<ScrollState>
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(context: ElnoviaContext) {
    // Each step is paired with the deprecatedUid of its input editor, and the cells keep history
    // order.
    val notebookStates = model.history.map { step -> NotebookCellState(step.inputModel.editor.deprecatedUid(), step) }
    context.notebook(notebookStates, scrollState = scrollStateCell) { _, state -> note(state) }
  }
}
