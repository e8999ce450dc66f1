/*
 * Turns a shared backend notification into a frontend notification entity within one change, and
 * ties deletion of the shared entity to disposal of the frontend one.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.exists
import fleet.common.notifications.SharedNotificationEntity
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity

class SmartModePluginLoadClosure17<T : SharedNotificationEntity>(private val pluginScope: PluginScope) : SharedNotificationReporter<SharedBackendNotificationEntity> {
  override suspend fun report(notification: SharedBackendNotificationEntity): NotificationEntity =
    change {
      val backendNotification = createBackendNotification(notification.title, notification.notificationType, notification.description)
      // Once the frontend notification is disposed, the shared backend notification is removed as well
      onDispose(backendNotification, pluginScope) {
        // The delete is scheduled as a separate asynchronous change on the plugin scope, inside
        // shared, rather than run within the dispose callback.
        pluginScope.changeAsync {
          shared {
            // Skips the delete if the shared notification is already gone.
            if (notification.exists()) {
              notification.delete()
            }
          }
        }
      }
      backendNotification
    }
}
