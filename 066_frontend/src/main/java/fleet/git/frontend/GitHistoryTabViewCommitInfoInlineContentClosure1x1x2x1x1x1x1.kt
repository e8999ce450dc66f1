/*
 * Click handler that writes the negation of the expanded value captured when it was built, not the
 * cell's current value.
 */
package fleet.git.frontend

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

internal class GitHistoryTabViewCommitInfoInlineContentClosure1x1x2x1x1x1x1(
  private val expandedState: StateCell<Boolean>,
  private val expanded: Boolean,
) : (HandlerScope) -> Unit {
  override fun invoke(GhostButton: HandlerScope) {
    expandedState.set(!expanded)
  }
}
