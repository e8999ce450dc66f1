package fleet.frontend.ui.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationPreferencesHolder
import fleet.frontend.notifications.NotificationUtils
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.state
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.rememberPopupExclusivityGroupId
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.components.withPopup

/**
 * The notifications button of the window header: its icon shows whether bubbles are muted, a
 * badge counts the notifications not read yet, and a click opens the notification centre
 * ([showNotificationCenter]). While the centre is closed, new notifications float under the button.
 * [padding] leaves room around the floating bubbles.
 */
@Composable
fun ElnoviaContext.notificationWidgetWithFloatingNotifications(
  padding: Boolean = false,
  showNotificationCenter: StateCell<Boolean> = state { false },
  popupExclusivityGroupId: PopupExclusivityGroupId = rememberPopupExclusivityGroupId(),
  floatingNotificationsMuted: StateCell<Boolean> = state { NotificationPreferencesHolder.all.muteAll },
) {
  val position = PopupPosition(offset = DpOffset(0.dp, 4.dp), direction = PopupDirection.RightToLeft)
  val centerShown = read(showNotificationCenter)
  withPopup(
    popup = {
      if (!centerShown) {
        floatingNotifications(
          padding = padding,
          hide = { showNotificationCenter.update { true } },
          floatingNotificationsMuted = floatingNotificationsMuted,
          popupExclusivityGroupId = popupExclusivityGroupId,
        )
      }
    },
    position = position,
  ) {
    withCloseablePopup(
      shownState = showNotificationCenter,
      popup = {
        notificationPopup(false, { showNotificationCenter.update { false } }, floatingNotificationsMuted, popupExclusivityGroupId)
      },
      position = position,
      popupExclusivityGroupId = popupExclusivityGroupId,
    ) {
      val unread = NotificationUtils.notifications.count { !it.state.viewed }
      Box {
        GhostButton(
          if (read(floatingNotificationsMuted)) IconKeys.notificationsMute else IconKeys.notifications,
          modifier = Modifier.tooltip("Notifications"),
          onClick = { showNotificationCenter.update { !it } },
        )
        if (unread > 0) {
          Box(Modifier.align(Alignment.TopEnd).size(14.dp).background(theme[ThemeKeys.primaryButtonBackgroundDefault], CircleShape),
              contentAlignment = Alignment.Center) {
            UiText(text = if (unread > 99) "99+" else unread.toString(), color = Color.White)
          }
        }
      }
    }
  }
}
