/*
 * Reports a backend download notification as an error notification that carries the same message.
 * The notification is created inside a change block, and the entity that block produces is what
 * report returns.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.plugins.dotnet.common.entities.DownloadBackendNotificationEntity

internal object DotnetPluginLoadClosure8 : SharedNotificationReporter<DownloadBackendNotificationEntity> {
    override suspend fun report(notification: DownloadBackendNotificationEntity): NotificationEntity {
        return change {
            createErrorNotification(notification.message)
        }
    }
}
