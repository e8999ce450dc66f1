/*
 * Fills the notification popup body column. With no messages it shows a placeholder. Otherwise it
 * renders the sorted messages through PopupBodyBoxLambda inside a BoxWithConstraints, so the list
 * can size itself from the box's maximum height.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.remember

import fleet.frontend.notifications.NotificationEntity

import elnovia.ElnoviaContext
import elnovia.ui.components.PopupExclusivityGroupId

internal class NotificationWidgetPopupBodyClosure2x2(
  private val sortedMsgs: List<NotificationEntity>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
) : @Composable (ColumnScope) -> Unit {

  @Composable
  override fun invoke(columnScope: ColumnScope) {
    val context = columnScope as ElnoviaContext
    if (sortedMsgs.isEmpty()) {
      elnovia.impl.Runtime.enterScope(context, 1687)
      context.NotificationsPlaceholder()
      elnovia.impl.Runtime.exitScope(context)
    } else {
      elnovia.impl.Runtime.enterScope(context, 1688)
      // remember keeps one expansion model across recompositions, so state held in it survives
      // redraws; it is created only once the list is non-empty.
      val expansions = context.remember { NotificationExpansionViewModel() }
      elnovia.impl.Runtime.exitScope(context)
      elnovia.impl.Runtime.enterScope(context, 1692)
      context.BoxWithConstraints(
        content = elnovia.impl.Runtime.closure(
          arrayOf<Any?>(sortedMsgs, popupExclusivityGroupId, expansions),
          PopupBodyBoxLambda(sortedMsgs, popupExclusivityGroupId, expansions),
        ),
      )
      elnovia.impl.Runtime.exitScope(context)
    }
  }
}
