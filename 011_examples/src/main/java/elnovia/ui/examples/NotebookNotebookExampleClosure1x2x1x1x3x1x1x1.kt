/*
 * As an event handler, appends idx plus one to updateRequests, so for idx 0 the recorded request
 * is 1.
 */
package elnovia.ui.examples

import kotlinx.collections.immutable.PersistentList
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class NotebookNotebookExampleClosure1x2x1x1x3x1x1x1(
  private val updateRequests: StateCell<PersistentList<Int>>,
  private val idx: Int
) : (HandlerScope) -> Unit {
  override fun invoke(handler: HandlerScope) {
    updateRequests.update { it.add(idx + 1) }
  }
}
