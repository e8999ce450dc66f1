/*
 * Returns the cell list captured at construction on every call and ignores its argument, so using
 * it as an update replaces the current cells with that list.
 */
package elnovia.ui.examples

import elnovia.StateCell
import elnovia.ui.components.NotebookCellState

internal class NotebookNotebookExampleClosure1x2x1x1x2(
  private val actualCells: List<NotebookCellState<Int, StateCell<String>>>
) : (List<NotebookCellState<Int, StateCell<String>>>) -> List<NotebookCellState<Int, StateCell<String>>> {
  override fun invoke(it: List<NotebookCellState<Int, StateCell<String>>>): List<NotebookCellState<Int, StateCell<String>>> {
    return actualCells
  }
}
