/*
 * Fills a notification's action row from an optional button and an optional link list. The button,
 * when present, always comes first. Null or empty links add nothing, and a single link is shown
 * inline. Two links with no button are both shown inline. Every other case shows the first link
 * inline and moves the rest into a dropdown.
 */
package fleet.frontend.ui.notifications

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuItem
import fleet.frontend.notifications.NotificationButton
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationLink
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope
import elnovia.ui.text.DropdownLink

/**
 * The same popup exclusivity group id goes to both the button view and the dropdown.
 */
internal class NotificationViewNotificationActionsViewClosure1x1(
  private val button: NotificationButton?,
  private val notification: NotificationEntity,
  private val actionContextCollector: ActionContextCollector,
  private val popupExclusivityGroupId: Int,
  private val links: List<NotificationLink>?,
  private val pluginScope: PluginScope,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // The cast assumes every RowScope passed here is also a ElnoviaContext; any other RowScope
    // throws ClassCastException.
    val context = row as ElnoviaContext
    if (button != null) {
      context.notificationButtonView(notification, button, actionContextCollector, popupExclusivityGroupId)
    }

    if (!links.isNullOrEmpty()) {
      // For example, a button plus two links skips both branches below, so link 0 is shown inline
      // and link 1 goes into the dropdown.
      if (links.size == 1) {
        context.notificationLinkView(notification, links.first())
      }
      else if (button == null && links.size == 2) {
        for (link in links) {
          context.notificationLinkView(notification, link)
        }
      }
      else {
        // the first link is shown inline, the rest go into a dropdown
        context.notificationLinkView(notification, links.first())
        // All dropdown items share this one handler scope.
        val handlerScope = HandlerScope(actionContextCollector, Initiator.Accessibility)
        val menuItems = links.subList(1, links.size).map { link ->
          MenuItem.Action(
            link.text,
            link.enabled,
            closeOnAction = true,
            action = NotificationViewNotificationActionsViewMenuItemsClosure1x1x1x1(link, pluginScope, notification, handlerScope),
          )
        }
        context.DropdownLink("More", menuItems, popupExclusivityGroupId)
      }
    }
  }
}
