package fleet.frontend.ui.notifications

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationPreferencesHolder
import fleet.frontend.notifications.NotificationState
import fleet.frontend.notifications.NotificationUtils
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.ui.components.PopupExclusivityGroupId

/**
 * The notification centre: a header with mute and clear buttons and the notifications, newest
 * first. Shown in the toolbar's control centre ([inControlCenter]) it gets a close button of its
 * own, which calls [onCloseRequest]; as the notification button's own popup, a click outside or
 * Escape closes it. Clearing all notifications closes it too.
 */
@Composable
fun ElnoviaContext.notificationPopup(
  inControlCenter: Boolean,
  onCloseRequest: () -> Unit,
  floatingNotificationsMuted: StateCell<Boolean>,
  popupExclusivityGroupId: PopupExclusivityGroupId,
) {
  val pluginScope = LocalPluginScope.current
  val messages = NotificationUtils.notifications.sortedByDescending { it.time.epochTime }
  val isMuted = read(floatingNotificationsMuted)
  val expansions = remember { NotificationExpansionViewModel() }
  Column(defaultPopupModifier.width(defaultNotificationListWidth + 12.dp)) {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
      UiText("Notifications")
      Spacer(Modifier.weight(1f))
      GhostButton(
        IconKeys.notificationsMute,
        modifier = Modifier.height(20.dp).tooltip(if (isMuted) "Unmute All Notifications" else "Mute All Notifications"),
        onClick = {
          floatingNotificationsMuted.update { !isMuted }
          NotificationPreferencesHolder.all = NotificationPreferencesHolder.all.copy(muteAll = !isMuted)
        },
      )
      Spacer(Modifier.width(10.dp))
      GhostButton(
        IconKeys.delete,
        modifier = Modifier.height(20.dp).tooltip("Clear All Notifications"),
        onClick = {
          messages.forEach { message ->
            pluginScope.changeAsync {
              if (message.exists()) {
                delete(message)
              }
            }
          }
          onCloseRequest()
        },
      )
      if (inControlCenter) {
        Spacer(Modifier.width(10.dp))
        GhostButton(IconKeys.close, modifier = Modifier.height(20.dp).tooltip("Close"), onClick = { onCloseRequest() })
      }
    }
    if (messages.isEmpty()) {
      Row(Modifier.padding(12.dp)) {
        UiText(text = "You don't have any unread notifications", color = theme[ThemeKeys.notificationTextSecondary])
      }
    }
    else {
      Column(Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState())) {
        messages.forEach { notification ->
          NotificationView(
            notification = notification,
            mode = NotificationRenderMode.LIST,
            popupExclusivityGroupId = popupExclusivityGroupId,
            expansion = expansions,
            modifier = Modifier.padding(start = 6.dp, end = 6.dp, top = 6.dp, bottom = 12.dp),
          )
          ExpireNotification(notification, NotificationState.READ, NOTIFICATION_VIEW_DELAY)
        }
      }
    }
  }
}
