/*
 * Registers two gallery examples of a notebook component. The "State Cell" example keeps three
 * pieces of state: pending add requests, the notebook's cells, and a list of update strings. Each
 * pass pairs every pending request with a new state cell, merges these with the stored cells,
 * writes the result back, and hands the cells and callbacks to the notebook. The update strings
 * are listed in a scrolling column beside it.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import kotlinx.collections.immutable.persistentListOf
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.NotebookCellState
import elnovia.ui.components.notebook
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

internal object NotebookNotebookExampleClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Raw State", content = NotebookNotebookExampleClosure1x1)

    gallery.example("State Cell") {
      // Starts with two requests, 0 and 1, so the first pass creates two cells.
      val updateRequests = state { persistentListOf(0, 1) }
      val cells = state { emptyList<NotebookCellState<Int, StateCell<String>>>() }
      val updates = state { persistentListOf<String>() }

      Row {
        withModifier(Modifier.weight(2f)) {
          // Every pending request becomes a freshly created cell
          val newCells = read(updateRequests).map { it to newStateCell() }
          updateRequests.update(NotebookNotebookExampleClosure1x2x1x1x1)
          // The merge builds on the cells read in this same pass; the result is stored on the next
          // line.
          val actualCells = read(cells).add(newCells)
          cells.update(NotebookNotebookExampleClosure1x2x1x1x2(actualCells))
          notebook(
            read(cells),
            onAddCell = NotebookNotebookExampleClosure1x2x1x1x3(updateRequests),
            onCellUpdate = NotebookNotebookExampleClosure1x2x1x1x4(updates, cells),
            onExecute = NotebookNotebookExampleClosure1x2x1x1x5(updates)
          )
        }
        // The weights 2 and 1 give the notebook two thirds of the row's width and the update list
        // one third.
        withModifier(Modifier.weight(1f)) {
          scroll(ScrollDirection.VERTICAL) {
            Column {
              // Each stored update becomes one text line, in list order.
              for (update in read(updates)) {
                UiText(update)
              }
            }
          }
        }
      }
    }
  }
}
