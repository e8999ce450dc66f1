/*
 * Fills a notification's title area. It builds an expand-toggle closure and hands it to
 * notificationTitleActionsView, together with the render mode, the notification's time, the close
 * action, the expansion flag and the hover state.
 */
package fleet.frontend.ui.notifications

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
) : (ElnoviaContext) -> Unit {
  override fun invoke(titleContext: ElnoviaContext) {
    // the toggle closure is keyed by the expansion model and the notification
    val toggleExpandClosure = elnovia.impl.Runtime.closure(
      arrayOf<Any?>(expansion, notification),
      NotificationViewNotificationViewClosure1x1x1(expansion, notification),
    )

    titleContext.notificationTitleActionsView(
      mode,
      notification.time,
      closeButtonAction,
      isExpanded,
      toggleExpandClosure,
      isHovering,
    )
  }
}
