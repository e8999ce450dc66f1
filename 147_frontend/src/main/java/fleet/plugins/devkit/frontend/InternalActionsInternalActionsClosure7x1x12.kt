/*
 * Function value that shows a Git-category warning notification with a primary button and one
 * external link, returning the created entity.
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
 * The Action 1 button's handler ignores both arguments and has an empty body; Action 2 is an
 * external link given only text and a url.
 */
val InternalActionsInternalActionsClosure7x1x12: (ChangeScope) -> NotificationEntity = { change: ChangeScope ->
  showNotification(
    change = change,
    category = NotificationCategory(NotificationCategoryId("git"), "Git"),
    title = "(10) Notification with button and link",
    icon = NotificationIcon.warning,
    primaryAction = NotificationButtonPrimary("Action 1") { _, _ -> },
    secondaryActions = listOf(NotificationLinkExternal(
    text = "Action 2",
    url = "https://portal.example/")))
}
