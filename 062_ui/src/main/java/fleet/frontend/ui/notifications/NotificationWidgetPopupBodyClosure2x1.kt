/*
 * Renders the header row of the notification popup. It shows a title, then a flexible gap, then a
 * mute toggle, a settings button and a clear-all button, each 20.dp tall and separated by 10.dp
 * spacers. The class is itself the composable row content, and its constructor fields are only
 * passed on to the click handlers and the settings button. Each child call sits between an
 * enterScope and an exitScope on the same context, so every child added later needs its own
 * matched pair.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.PopupExclusivityGroupId

internal class NotificationWidgetPopupBodyClosure2x1(
  private val isMuted: Boolean,
  private val muted: StateCell<Boolean>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val showingMsgs: List<NotificationEntity>,
  private val pluginScope: PluginScope,
  private val hideNotificationCenter: () -> Unit,
) : @Composable (RowScope) -> Unit {

  @Composable
  override fun invoke(row: RowScope) {
    // The cast throws ClassCastException unless the RowScope handed in is also an ElnoviaContext.
    val context = row as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 1678)
    context.UiText("Notifications")
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1679)
    // weight is a RowScope extension, which is why the call needs with(row); the spacer takes all
    // free width and pushes the buttons to the right edge.
    context.Spacer(with(row) { Modifier.weight(1.0f) })
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1680)
    // The tooltip names the action a click will take: when isMuted is true it reads Unmute All
    // Notifications, otherwise Mute All Notifications.
    val muteModifier = Modifier.height(20.dp).tooltip(if (isMuted) "Unmute All Notifications" else "Mute All Notifications")
    context.GhostButton(
      IconKeys.notificationsMute,
      modifier = muteModifier,
      onClick = elnovia.impl.Runtime.closure(arrayOf<Any?>(muted, isMuted), NotificationWidgetPopupBodyClosure2x1x1(muted, isMuted)),
    )
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1681)
    context.Spacer(Modifier.width(10.dp))
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1682)
    context.settingsButton(popupExclusivityGroupId, Modifier.height(20.dp))
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1683)
    context.Spacer(Modifier.width(10.dp))
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1684)
    val clearModifier = Modifier.height(20.dp).tooltip("Clear All Notifications")
    // The clear handler gets the messages currently shown, the plugin scope and the callback that
    // hides the notification center, all captured when this row was composed.
    context.GhostButton(
      IconKeys.delete,
      modifier = clearModifier,
      onClick = elnovia.impl.Runtime.closure(
        arrayOf<Any?>(showingMsgs, pluginScope, hideNotificationCenter),
        NotificationWidgetPopupBodyClosure2x1x2(showingMsgs, hideNotificationCenter, pluginScope),
      ),
    )
    elnovia.impl.Runtime.exitScope(context)
  }
}
