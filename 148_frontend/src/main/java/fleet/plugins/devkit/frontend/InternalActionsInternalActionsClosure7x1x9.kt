/*
 * Posts a warning notification in the Git category with a secondary Action button and returns the
 * NotificationEntity it creates; the object itself is the function, delegating to the lambda, and
 * is called with a ChangeScope.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

object InternalActionsInternalActionsClosure7x1x9 :
    (ChangeScope) -> NotificationEntity by ({
        /**
         * The button is built with InternalActionsInternalActionsClosure7x1x9x1 as its second
         * argument, next to the Action label.
         */
        it.showNotification(
            category = NotificationCategory(NotificationCategoryId("git"), "Git"),
            message = "(7) Notification with Secondary button",
            icon = NotificationIcon.warning,
            button = NotificationButtonSecondary("Action", InternalActionsInternalActionsClosure7x1x9x1)
        )
    })
