/*
 * Draws the notifications button icon centered in its box. It picks the muted icon key while
 * floatingNotificationsMuted reads true and the normal key otherwise.
 */
package fleet.frontend.ui.notifications

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ThemeKey

internal class NotificationWidgetNotificationWidgetClosure1x1x2x1(
  private val floatingNotificationsMuted: StateCell<Boolean>,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    val modifier = with(box) { Modifier.align(Alignment.Center) }
    // read is called on the box cast to ElnoviaContext. If the scope is not an ElnoviaContext, the
    // cast throws ClassCastException.
    val key: ThemeKey<String> = if ((box as ElnoviaContext).read(floatingNotificationsMuted)) IconKeys.notificationsMute else IconKeys.notifications
    box.Icon(key, modifier = modifier)
  }
}
