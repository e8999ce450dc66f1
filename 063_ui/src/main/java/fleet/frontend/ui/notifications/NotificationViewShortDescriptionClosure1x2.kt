/*
 * Calls the given expand toggle with its stored context and true, so invoking it always expands
 * and never collapses.
 */
package fleet.frontend.ui.notifications

import elnovia.ClosureContext
import elnovia.ElnoviaContext

internal class NotificationViewShortDescriptionClosure1x2(
    private val isExpandedToggle: (ClosureContext, Boolean) -> Unit,
    private val boundary: ElnoviaContext,
) : () -> Unit {
  
  override fun invoke() {
    isExpandedToggle(boundary, true)
  }
  
}
