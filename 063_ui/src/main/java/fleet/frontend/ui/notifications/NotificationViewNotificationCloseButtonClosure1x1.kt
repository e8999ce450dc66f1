/*
 * Adapts a close action that takes a ClosureContext into a handler that takes a HandlerScope,
 * passing the scope straight through as the context.
 */
package fleet.frontend.ui.notifications

import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope

internal class NotificationViewNotificationCloseButtonClosure1x1(
    private val closeButtonAction: (ClosureContext) -> Unit,
) : (HandlerScope) -> Unit {
  
  override fun invoke(dimmedGhostButton: HandlerScope) {
    closeButtonAction(dimmedGhostButton)
  }
  
}
