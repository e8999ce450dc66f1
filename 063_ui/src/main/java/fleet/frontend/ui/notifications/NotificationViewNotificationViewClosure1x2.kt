/*
 * Sets a notification's expanded state in the expansion view model to the Boolean it receives, and
 * ignores the closure context argument.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationEntity
import elnovia.ClosureContext

internal class NotificationViewNotificationViewClosure1x2(
    private val expansion: NotificationExpansionViewModel,
    private val notification: NotificationEntity,
) : (ClosureContext, Boolean) -> Unit {
  
  override fun invoke(context: ClosureContext, it: Boolean) {
    expansion.setExpanded(notification, it)
  }
  
}
