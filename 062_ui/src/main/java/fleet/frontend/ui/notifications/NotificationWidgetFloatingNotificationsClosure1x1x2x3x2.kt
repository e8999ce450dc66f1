/*
 * Renders a rounded pill button with a hand cursor that says how many notifications were left out
 * of the floating list; clicking it calls showNotificationCenter.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.notifications.NotificationEntity

import elnovia.ui.withModifier

internal class NotificationWidgetFloatingNotificationsClosure1x1x2x3x2(
    private val messages: List<NotificationEntity>,
    private val messagesToShow: List<NotificationEntity>,
    private val showNotificationCenter: () -> Unit
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope): Unit = with(box) {
    // The hidden count is the total minus the shown: 7 messages with 3 shown reads "4 more
    // notifications", and exactly 1 hidden uses the singular wording.
    val notShownNotificationsSize = messages.size - messagesToShow.size
    withModifier(Modifier.pointerHoverIcon(PointerIcon.Hand)) {
      // Copies the default button style but sets the minimum height to 0 and pads unevenly, 24 dp
      // at the start and 36 dp at the end, with notification-specific colours.
      Button(
        action = { showNotificationCenter() },
        style = buttonStyle().copy(
          decorations = buttonStyle().decorations.copy(
            shape = RoundedCornerShape(16.dp),
            minHeight = 0.dp,
            startPadding = 24.dp,
            verticalPadding = 4.dp,
            endPadding = 36.dp,
          ),
          colors = notificationMoreButtonColors()
        ),
        children = {
          val style = ElnoviaParagraphStyle.centered
          UiText(
            text = if (notShownNotificationsSize == 1)
              "${notShownNotificationsSize} more notification"
            else
              "${notShownNotificationsSize} more notifications",
            paragraphStyle = style,
          )
        }
      )
    }
  }
}
