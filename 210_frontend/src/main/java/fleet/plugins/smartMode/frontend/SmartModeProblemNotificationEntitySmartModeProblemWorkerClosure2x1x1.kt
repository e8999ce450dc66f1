package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.exists
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.plugins.PluginScope

/**
 * Removes the problem's notification when the problem entity goes away; the removal runs
 * asynchronously, so the notification may already be gone and is deleted only if it still exists.
 */
internal class SmartModeProblemNotificationEntitySmartModeProblemWorkerClosure2x1x1(
  private val pluginScope: PluginScope,
  private val notification: NotificationEntity,
) : () -> Unit {
  override fun invoke() {
    pluginScope.changeAsync {
      if (notification.exists()) {
        notification.delete()
      }
    }
  }
}
