/*
 * Notification handler that edits the given notification in place, switching its icon to success,
 * retitling it and dropping its secondary actions.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

class InternalActionsInternalActionsClosure7x1x14x2(private val pluginScope: PluginScope) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    // All three writes share one changeAsync block; handlerScope is unused.
    pluginScope.changeAsync {
        notification.icon = NotificationIcon.success
        notification.title = "Updated notification"
        notification.secondaryActions = emptyList()
      }
  }
}
