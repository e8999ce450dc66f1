/*
 * Fills the right-hand toolbar row with profiling, smart mode, run, search, notifications and
 * login profile widgets, and ends with an 8 dp spacer. The popup exclusivity group and
 * muted-notifications state cell are captured at construction and go only to the notifications
 * widget. The row scope is cast to ElnoviaContext first, and each call gets its own
 * enterScope/exitScope pair with consecutive ids.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.impl.Runtime

internal class MainToolbarMainToolbarLayoutClosure1x4(private val popupGroupId: PopupExclusivityGroupId, private val floatingNotificationsMuted: StateCell<Boolean>) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(scope: RowScope) {
    // the row scope is itself the Elnovia context the widgets render into
    val context = scope as ElnoviaContext
    Runtime.enterScope(context, 1204)
    context.Profiling()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1205)
    context.SmartMode()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1206)
    context.Run()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1207)
    context.Search()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1208)
    // Passes the same state cell object rather than its current value, so the widget reads the
    // mute flag from that shared cell.
    context.Notifications(popupExclusivityGroupId = popupGroupId, floatingNotificationsMuted = floatingNotificationsMuted)
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1209)
    context.LoginProfile()
    Runtime.exitScope(context)
    Runtime.enterScope(context, 1210)
    // Adds a fixed 8 dp gap as the row's last child, after the login profile.
    context.Spacer(Modifier.width(8.dp))
    Runtime.exitScope(context)
  }
}
