/*
 * Renders a notification's title and actions area, passing the render mode, the notification's
 * time, the close action, the expanded flag and the hover state through to
 * notificationTitleActionsView.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.frontend.notifications.NotificationEntity
import elnovia.ClosureContext
import elnovia.ElnoviaContext

internal class NotificationViewNotificationViewClosure1x1(
    private val mode: NotificationRenderMode,
    private val notification: NotificationEntity,
    private val closeButtonAction: (ClosureContext) -> Unit,
    private val isExpanded: Boolean,
    private val expansion: NotificationExpansionViewModel,
    private val isHovering: State<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.notificationTitleActionsView(
        mode = mode,
        time = notification.time,
        closeButtonAction = closeButtonAction,
        isExpanded = isExpanded,
        isExpandedToggle = elnovia.impl.Runtime.closure(expansion, notification) { it: Boolean ->
          expansion.setExpanded(notification, it)
        },
        isHovering = isHovering,
    )
  }
  
}
