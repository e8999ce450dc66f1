/*
 * Renders one list notification between two 1dp markers and marks it read once both markers have
 * been seen. Each marker's CullingLayout gets its viewport during layout, and for an unread
 * notification a passing check sets a remembered flag. When both flags are set, ExpireNotification
 * is composed with READ and NOTIFICATION_VIEW_DELAY.
 */
package fleet.frontend.ui.notifications

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.util.middle
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState

@Composable
private fun notificationRenderingWrapper(
  notificationState: NotificationState,
  notification: NotificationEntity,
  isLastInList: Boolean,
  alpha: State<Float>,
  popupExclusivityGroupId: Int,
  expansion: NotificationExpansionViewModel?,
) {
  // The flags are only ever set to true, so a marker that was seen once stays seen even after it
  // scrolls away.
  var isTopVisible by remember { mutableStateOf(false) }
  var isBottomVisible by remember { mutableStateOf(false) }

  Column {
    // 1dp marker above the notification; reports when it becomes visible in the viewport
    Box(Modifier.height(1.dp)) {
      CullingLayout { constraints ->
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        // The marker fills its constraints, and a viewport of IntSize.Zero is ignored, so a marker
        // with no visible area never sets its flag.
        layout(maxWidth, maxHeight) { viewport ->
          if (notificationState != NotificationState.READ
              && viewport.size != IntSize.Zero
              && viewport.top < viewport.bottom.middle()) {
            isTopVisible = true
          }
        }
      }
    }

    NotificationView(notification,
                     NotificationRenderMode.LIST,
                     popupExclusivityGroupId,
                     expansion = expansion,
                     modifier = Modifier.padding(bottom = 12.dp, top = 6.dp, start = 6.dp, end = 6.dp))

    // separator line, doubling as the marker below the notification
    Box(Modifier.background(if (isLastInList) Color.Transparent
                            else getTheme()[ThemeKeys.notificationSeparator].copy(alpha = 1 - alpha.value))
          .fillMaxWidth()
          .height(1.dp)) {
      // This is the same check as the top marker. The separator's opacity is 1 - alpha.value, so
      // alpha 0.25 gives 0.75. The last item draws no visible line but still acts as the bottom
      // marker.
      CullingLayout { constraints ->
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        layout(maxWidth, maxHeight) { viewport ->
          if (notificationState != NotificationState.READ
              && viewport.size != IntSize.Zero
              && viewport.top < viewport.bottom.middle()) {
            isBottomVisible = true
          }
        }
      }
    }

    // Both edges must each pass the check, possibly at different times, and an already READ state
    // never starts expiry.
    if (isTopVisible && isBottomVisible) {
      ExpireNotification(notification, NotificationState.READ, NOTIFICATION_VIEW_DELAY)
    }
  }
}
