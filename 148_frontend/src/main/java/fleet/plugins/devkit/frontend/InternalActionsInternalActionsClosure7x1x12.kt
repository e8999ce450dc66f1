/*
 * Shows a warning in the "Git" category that has both a primary button and an external link, and
 * returns the created notification.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification

/**
 * The button and the links are separate named arguments, so either one can be removed without
 * touching the other.
 */
internal object InternalActionsInternalActionsClosure7x1x12 : (ChangeScope) -> NotificationEntity {
    /**
     * The button handler InternalActionsInternalActionsClosure7x1x12x1 is passed as an existing
     * value rather than constructed, so every notification built here shares it.
     */
    override fun invoke(changeScope: ChangeScope): NotificationEntity =
        changeScope.showNotification(
            NotificationCategory(NotificationCategoryId("git"), "Git"),
            "(10) Notification with button and link",
            NotificationIcon.warning,
            button = NotificationButtonPrimary(
                "Action 1", InternalActionsInternalActionsClosure7x1x12x1
            ),
            links = listOf(
                NotificationLinkExternal(
                    "Action 2", "https://workspace.example/"
                )
            ))
}
