/*
 * Shows a warning in the "Git" category that carries one external link labelled "Action" with a
 * fixed target, and returns the notification entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification

/**
 * An object is enough here because nothing varies between calls, so every invoke builds an
 * identical notification.
 */
internal object InternalActionsInternalActionsClosure7x1x11 : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity =
        changeScope.showNotification(
            NotificationCategory(NotificationCategoryId("git"), "Git"),
            "(9) Notification with External link",
            NotificationIcon.warning,
            links = listOf(NotificationLinkExternal(
                "Action", "https://workspace.example/"
            )))
}
