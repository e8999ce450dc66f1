/*
 * Extends the shared notification contract with a nullable description, a notification type and a
 * title.
 */
package fleet.plugins.smartMode.common

import fleet.api.BackendNotificationType
import fleet.common.notifications.SharedNotificationEntity

interface SharedBackendNotificationEntity : SharedNotificationEntity {
    var description: String?

    var notificationType: BackendNotificationType

    var title: String
}
