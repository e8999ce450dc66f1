/*
 * Event handler that replaces the text of one randomly chosen cell in the shared cell list with
 * fresh random text.
 */
package elnovia.ui.examples

import kotlin.math.abs
import kotlin.random.Random
import elnovia.StateCell
import elnovia.ui.components.NotebookCellState
import elnovia.ui.events.HandlerScope

internal class NotebookNotebookExampleClosure1x1x1x1x2x2(
  private val cells: StateCell<List<NotebookCellState<Int, String>>>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // Replace the text of one randomly chosen cell
    cells.update { cellList ->
      val id = abs(Random.nextInt()) % cellList.size
      // copy keeps the cell's id, so only its text changes; with 3 cells and a draw of 7, index 1
      // is replaced.
      cellList.take(id) + cellList[id].copy(state = randText()) + cellList.drop(id + 1)
    }
  }
}
