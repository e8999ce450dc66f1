/*
 * Handles the action on a hotswap request notification. It runs a saga in the plugin scope that
 * asks the service for the shared entity to reload changed classes for its project root and
 * generated paths.
 */
package fleet.language.java.debug

import com.jetbrains.rhizomedb.exists
import fleet.api.isSuccess
import fleet.frontend.notifications.NotificationEntity
import fleet.java.common.HotswapRequestSharedNotificationEntity
import fleet.java.common.getService
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class HotswapHotswapRequestNotificationClosure(private val pluginScope: PluginScope,
                                                        private val sharedNotificationEntity: HotswapRequestSharedNotificationEntity) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    pluginScope.saga {
      val service = getService(sharedNotificationEntity)
      val result = service.reloadChangedClasses(sharedNotificationEntity.projectRootEntity.id, sharedNotificationEntity.generatedPaths)
      // On a failed result, the notification is left in place.
      if (result.isSuccess) {
        change {
          // The notification may already be gone when the reload ends, so deletion is guarded by
          // an existence check.
          if (notification.exists()) {
            notification.delete()
          }
        }
      }
    }
  }
}
