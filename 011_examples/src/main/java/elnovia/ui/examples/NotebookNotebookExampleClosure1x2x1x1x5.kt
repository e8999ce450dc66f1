package elnovia.ui.examples

import kotlinx.collections.immutable.PersistentList
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

/**
 * Runs a cell: the example only logs which cell ran with what text.
 */
internal class NotebookNotebookExampleClosure1x2x1x1x5(
  private val updates: StateCell<PersistentList<String>>,
) : (HandlerScope, Int, String) -> Unit {
  override fun invoke(handler: HandlerScope, id: Int, text: String) {
    updates.update { it.add("Execute cell $id: $text") }
  }
}
