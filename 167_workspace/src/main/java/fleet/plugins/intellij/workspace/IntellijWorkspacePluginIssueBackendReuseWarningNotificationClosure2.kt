/*
 * Fills a shared backend notification with a warning about re-using an already running IntelliJ
 * backend.
 */
package fleet.plugins.intellij.workspace

import fleet.api.BackendNotificationType
import fleet.common.notifications.initSharedNotification
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity

internal object IntellijWorkspacePluginIssueBackendReuseWarningNotificationClosure2 : (SharedBackendNotificationEntity) -> Unit {
  override fun invoke(notification: SharedBackendNotificationEntity) {
    with(notification) {
      // The shared init runs first, so the title, description and type set after it are the values
      // the notification ends up with.
      notification.initSharedNotification()
      title = "Re-used an already running IntelliJ Backend"
      // trimIndent removes the common leading indentation and the blank first and last lines of
      // the raw string, so the steps read flush left.
      description = """
                It is a known issue and we are working on a fix FL-13544.

                In the meantime, as this might lead to unexpected behaviour, you may want to:
                1. turn off Smart Mode
                2. terminate already running/zombie IntelliJ Backend
                * on UNIX: `ps -ax | grep -i fleet_backend | awk '{print $1}' |  xargs sudo kill -15`
                * on Windows: look for `fleet_backend` in Task Manager and end the process
                3. turn Smart Mode back on
            """.trimIndent()
      // Shown as a warning rather than an error, since work goes on with the re-used backend.
      notificationType = BackendNotificationType.WARNING
    }
  }
}
