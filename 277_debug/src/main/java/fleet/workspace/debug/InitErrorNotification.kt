/*
 * Fills in a newly created shared backend notification as an error reporting that a debug session
 * failed to start.
 */
package fleet.workspace.debug

import fleet.api.BackendNotificationType
import fleet.common.notifications.initSharedNotification
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity

internal class InitErrorNotification(private val startSessionError: String?) : (SharedBackendNotificationEntity) -> Unit {
  override fun invoke(newShared: SharedBackendNotificationEntity) {
    // Initialisation runs before the title, description and type are assigned.
    newShared.initSharedNotification()
    newShared.title = "Failed to start debug session"
    // The error text may be null, which leaves the description null.
    newShared.description = startSessionError
    newShared.notificationType = BackendNotificationType.ERROR
  }
}
