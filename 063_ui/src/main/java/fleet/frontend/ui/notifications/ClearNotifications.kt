/*
 * Click handler that deletes every listed notification entity, each in its own changeAsync block,
 * then calls the hide callback for the notification center.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope

import com.jetbrains.rhizomedb.exists

import elnovia.ui.events.HandlerScope

internal class ClearNotifications(
  private val showingMsgs: List<NotificationEntity>,
  private val hideNotificationCenter: () -> Unit,
  private val pluginScope: PluginScope,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope): Unit {
    showingMsgs.forEach { msg ->
      pluginScope.changeAsync {
        // Skips entities that were already deleted before this change ran.
        if (msg.exists()) {
          delete(msg)
        }
      }
    }
    hideNotificationCenter()
  }
}
