/*
 * Lays out one notification in a column as a 1dp top marker, the notification view and a 1dp
 * bottom separator. Each marker hosts a CullingLayout whose content gets the notification state
 * and one of the two mutable visibility flags. Once both flags read true, the notification is
 * expired to READ after NOTIFICATION_VIEW_DELAY. The separator's opacity follows alphaState.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.culling.layout.CullingLayout
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState
import elnovia.ui.components.PopupExclusivityGroupId

internal class NotificationWidgetNotificationRenderingWrapperClosure1x1(
  private val notificationState: NotificationState,
  private val notification: NotificationEntity,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val expansion: NotificationExpansionViewModel,
  private val isLastInList: Boolean,
  private val isTopVisibleState: MutableState<Boolean>,
  private val alphaState: State<Float>,
  private val isBottomVisibleState: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(column: ColumnScope) {
    with(column) {
      // Top marker: its CullingLayout content receives isTopVisibleState, which the check at the
      // end of the column reads.
      Box(Modifier.height(1.dp)) {
        CullingLayout(
          content = NotificationWidgetNotificationRenderingWrapperClosure1x1x1x1(notificationState, isTopVisibleState)
        )
      }

      NotificationView(
        notification = notification,
        renderMode = NotificationRenderMode.LIST,
        popupExclusivityGroupId = popupExclusivityGroupId,
        expansion = expansion,
        modifier = Modifier
          .padding(start = 6.dp, end = 6.dp, top = 6.dp, bottom = 12.dp),
      )

      // The last item gets a transparent separator. Other items get the theme separator color with
      // its alpha replaced by 1 minus alphaState, so an alphaState of 0.25 gives alpha 0.75, and
      // an alphaState of 1 hides the line.
      Box(Modifier
            .background(if (isLastInList) Color.Transparent
                        else theme[ThemeKeys.notificationSeparator].copy(alpha = 1f - alphaState.value))
            .fillMaxWidth()
            .height(1.dp)) {
        // Bottom marker: its content receives isBottomVisibleState, the second half of the
        // visibility check below.
        CullingLayout(
          content = NotificationWidgetNotificationRenderingWrapperClosure1x1x2x1(notificationState, isBottomVisibleState)
        )
      }

      // Mark notification as expired only when it's rendered fully in the viewport
      // and delay the time for marking expired.
      if (isTopVisibleState.value && isBottomVisibleState.value) {
        // Both flag values are read during composition, so a change to either one re-runs this
        // check.
        ExpireNotification(notification, NotificationState.READ, NOTIFICATION_VIEW_DELAY)
      }
    }
  }
}
