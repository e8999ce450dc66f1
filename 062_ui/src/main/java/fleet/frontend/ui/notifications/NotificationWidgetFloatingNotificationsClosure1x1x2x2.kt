/*
 * Lays out the floating notifications as fixed-width cards in a column, handing each
 * NotificationView the shared expansion model and popup group id. All cards report hover to one
 * shared interaction source. The hover state read here decides whether each non-sticky card is set
 * to expire, as unread, after the bubble delay.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState

import elnovia.scope

internal class NotificationWidgetFloatingNotificationsClosure1x1x2x2(
    private val messagesToShow: List<NotificationEntity>,
    private val popupExclusivityGroupId: Int,
    private val expansions: NotificationExpansionViewModel,
    private val hoverInteractionSource: MutableInteractionSource,
    private val isHoveredDelegate: State<Boolean>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope): Unit = with(column) {
    messagesToShow.forEachIndexed { index, notification ->
      scope(notification) {
        val modifier: Modifier = Modifier.width(defaultNotificationListWidth)
        // Only the first card has no top gap, so three notifications get top padding of 0, 8 and 8
        // dp, followed by the popup styling and 12 dp of inner padding.
        NotificationView(
          notification = notification,
          mode = NotificationRenderMode.FLOATING,
          popupOptionsColumnGroupId = popupExclusivityGroupId,
          expansionViewModel = expansions,
          modifier = modifier
            .padding(top = if (index == 0) 0.dp else 8.dp)
            .hoverable(interactionSource = hoverInteractionSource)
            .then(defaultPopupModifier)
            .padding(12.dp)
        )
        // Hovering keeps floating notifications alive; sticky ones never expire on their own
        if (!isHoveredDelegate.value && !notification.isSticky) {
          // Reading isHoveredDelegate.value during composition makes this branch recompose when
          // hover changes, so the expiry call is composed only while nothing is hovered.
          ExpireNotification(notification, NotificationState.UNREAD, NOTIFICATION_BUBBLE_DELAY)
        }
      }
    }
  }
}
