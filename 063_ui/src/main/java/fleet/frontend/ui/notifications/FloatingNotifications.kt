package fleet.frontend.ui.notifications

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.notifications.NotificationState
import fleet.frontend.notifications.NotificationUtils
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.ui.components.PopupExclusivityGroupId

/** At most this many new notifications float at once; the others are counted under them. */
private const val MAX_FLOATING_NOTIFICATIONS = 3

/**
 * The new notifications, newest first, as bubbles stacked in a column; nothing while
 * [floatingNotificationsMuted] is set. Each bubble goes into the list unread after
 * [NOTIFICATION_BUBBLE_DELAY] unless it is sticky or the pointer is over the bubbles. Beyond
 * [MAX_FLOATING_NOTIFICATIONS] a "N more notifications" button calls [hide], which puts the bubbles
 * away for the notification centre. [padding] leaves 8dp around the column.
 */
@Composable
fun ElnoviaContext.floatingNotifications(
  padding: Boolean,
  hide: () -> Unit,
  floatingNotificationsMuted: StateCell<Boolean>,
  popupExclusivityGroupId: PopupExclusivityGroupId,
  modifier: Modifier = Modifier,
) {
  if (read(floatingNotificationsMuted)) return
  val messages = NotificationUtils.notifications
    .filter { it.state.showFloatingNotification }
    .sortedByDescending { it.time.epochTime }
  if (messages.isEmpty()) return
  val messagesToShow = messages.take(MAX_FLOATING_NOTIFICATIONS)
  val expansions = remember { NotificationExpansionViewModel() }
  val hoverInteractionSource = remember { MutableInteractionSource() }
  val isHovered = hoverInteractionSource.collectIsHoveredAsState()
  Column(modifier.padding(if (padding) 8.dp else 0.dp), horizontalAlignment = Alignment.End) {
    messagesToShow.forEachIndexed { index, notification ->
      NotificationView(
        notification = notification,
        mode = NotificationRenderMode.FLOATING,
        popupExclusivityGroupId = popupExclusivityGroupId,
        expansion = expansions,
        modifier = Modifier.width(defaultNotificationListWidth)
          .padding(top = if (index == 0) 0.dp else 8.dp)
          .hoverable(interactionSource = hoverInteractionSource)
          .then(defaultPopupModifier)
          .padding(12.dp),
      )
      if (!isHovered.value && !notification.isSticky) {
        ExpireNotification(notification, NotificationState.UNREAD, NOTIFICATION_BUBBLE_DELAY)
      }
    }
    val notShown = messages.size - messagesToShow.size
    if (notShown > 0) {
      val style = buttonStyle()
      Button(
        text = if (notShown == 1) "$notShown more notification" else "$notShown more notifications",
        modifier = Modifier.padding(top = 8.dp),
        style = style.copy(decorations = style.decorations.copy(shape = RoundedCornerShape(16.dp))),
        onClick = { hide() },
      )
    }
  }
}
