/*
 * Notification handler that deletes the notification it is invoked with, through the stored
 * PluginScope.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

class InternalActionsInternalActionsClosure7x1x14x1(private val pluginScope: PluginScope) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    // The delete runs in a changeAsync block; handlerScope is unused.
    pluginScope.changeAsync<Unit> { delete(notification) }
  }
}
