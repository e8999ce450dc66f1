/*
 * Lays out a notification's actions in a row, with an optional button first and then its links. A
 * single link is shown alone, and two links with no button are both shown. Any other count above
 * one shows the first link plus a "More" dropdown that holds the rest. Choosing a dropdown item
 * performs that link and then marks the notification as read.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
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

internal class NotificationViewNotificationActionsViewClosure1x1(
    private val button: NotificationButton?,
    private val notification: NotificationEntity,
    private val actionContextCollector: ActionContextCollector,
    private val popupExclusivityGroupId: Int,
    private val links: List<NotificationLink>?,
    private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  
  @Composable
  override fun invoke(row: RowScope) {
    // The cast assumes the row scope is also an ElnoviaContext. If it is not, it throws
    // ClassCastException.
    val context = row as ElnoviaContext
    if (button != null) {
      context.notificationButtonView(notification, button, actionContextCollector, popupExclusivityGroupId)
    }
    
    if (links != null && links.isNotEmpty()) {
      if (links.size == 1) { // The one link case
        context.notificationLinkView(notification, links.first())
      } else if (button == null && links.size == 2) {  // The two link (symmetrical) case
        for (link in links) {
          context.notificationLinkView(notification, link)
        }
      } else { // A variable number of links (>1), show rest in submenu
        context.notificationLinkView(notification, links.first())
        
        // The dropdown items run their links under a handler scope built from the collector with
        // the Accessibility initiator.
        val handlerScope = HandlerScope(actionContextCollector, Initiator.Accessibility)
        val menuItems = links.subList(1, links.size).map { link ->
          MenuItem.Action(
              link.text,
              enabled = link.enabled,
              closeOnAction = true,
              action = {
                link.perform(handlerScope, notification)
                markNotificationAsRead(pluginScope, notification)
              },
          )
        }
        
        context.DropdownLink(
            "More", menuItems, popupExclusivityGroupId)
      }
    }
  }
  
}
