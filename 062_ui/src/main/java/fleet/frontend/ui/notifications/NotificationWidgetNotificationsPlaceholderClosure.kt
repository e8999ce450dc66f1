/*
 * Shows one line of secondary-coloured text saying there are no unread notifications, as the
 * content of a row.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal object NotificationWidgetNotificationsPlaceholderClosure : @Composable (RowScope) -> Unit {
  /**
   * The row scope passed in must also be an ElnoviaContext; any other scope makes this cast throw
   * ClassCastException.
   */
  @Composable override fun invoke(row: RowScope): Unit = with(row as ElnoviaContext) {
    UiText(
      text = "You don't have any unread notifications",
      color = theme.get(ThemeKeys.notificationTextSecondary),
    )
  }
}
