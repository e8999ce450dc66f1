/*
 * Wraps one notification entry as a function value the list calls with a context and item options.
 * Invoking it renders the notification through notificationRenderingWrapper with the captured
 * values.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.list.ListItemOpts

internal class NotificationWidgetListItemClosure(
  private val notification: NotificationEntity,
  private val isLastInList: Boolean,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val expansion: NotificationExpansionViewModel,
) : (ElnoviaContext, ListItemOpts) -> Unit {
  /**
   * The opts argument is ignored, so only the captured notification, position flag, group id and
   * expansion model shape the item.
   */
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    context.notificationRenderingWrapper(notification, isLastInList, popupExclusivityGroupId, expansion)
  }
}
