package elnovia.ui.examples

import kotlinx.collections.immutable.PersistentList
import elnovia.StateCell
import elnovia.ui.components.NotebookCellState
import elnovia.ui.events.HandlerScope

/**
 * Writes the edited text into the state cell of the cell with that id and logs the update.
 */
internal class NotebookNotebookExampleClosure1x2x1x1x4(
  private val updates: StateCell<PersistentList<String>>,
  private val cells: StateCell<List<NotebookCellState<Int, StateCell<String>>>>,
) : (HandlerScope, Int, String) -> Unit {
  override fun invoke(handler: HandlerScope, id: Int, text: String) {
    // A cell that is gone by now (no cell with the id) takes no text, but the update is still
    // logged.
    cells.read().firstOrNull { it.id == id }?.state?.update { text }
    updates.update { it.add("Update cell $id: $text") }
  }
}
