/*
 * Shows a success notification in the category given at construction, reporting that AppCDS was
 * built, and returns the created notification entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal class AppCdsBuildAppCdsClosure2x3(
    private val notificationCategory: NotificationCategory,
) : (ChangeScope) -> NotificationEntity {
    /**
     * showNotification runs with the change scope as its receiver, so the notification is created
     * within that change.
     */
    override fun invoke(changeScope: ChangeScope): NotificationEntity = with(changeScope) {
        showNotification(
            category = notificationCategory,
            topic = "Improve startup performance",
            messageIcon = NotificationIcon.success,
            message = "AppCDS successfully built",
        )
    }
}
