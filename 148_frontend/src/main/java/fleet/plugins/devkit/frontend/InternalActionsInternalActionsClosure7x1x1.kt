/*
 * Shows a sticky warning notification in a "Git" category through the given change scope and
 * returns the created entity. sticky = true is the only option set beyond category, text and icon,
 * so all other settings keep showNotification's defaults.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal object InternalActionsInternalActionsClosure7x1x1 : (ChangeScope) -> NotificationEntity {
    override fun invoke(changeScope: ChangeScope): NotificationEntity =
        changeScope.showNotification(
            NotificationCategory(NotificationCategoryId("git"), "Git"),
            "Sticky notification 1",
            NotificationIcon.warning,
            sticky = true
        )
}
