/*
 * Draws two description views, in order, into the given layout from the same truncated text. The
 * long view is tied to the shared scroll state cell, then the short view is given the
 * canBeExpanded state and the expand toggle callback.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class NotificationViewNotificationDescriptionViewClosure1x2x1(
  private val truncatedDescription: String,
  private val scrollState: StateCell<ScrollState>,
  private val canBeExpanded: MutableState<Boolean>,
  private val isExpandedToggle: (ClosureContext, Boolean?) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(layout: ElnoviaContext) {
    layout.LongDescription(truncatedDescription, scrollState = scrollState)
    layout.ShortDescription(truncatedDescription, canBeExpanded, isExpandedToggle = isExpandedToggle)
  }
}
