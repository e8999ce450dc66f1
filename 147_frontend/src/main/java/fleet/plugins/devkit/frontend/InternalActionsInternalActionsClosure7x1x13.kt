/*
 * Function value that shows a Git-category warning notification with a primary button and two
 * external links, returning the created entity.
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
 * The primary button is built with named text and handler arguments, and its handler does nothing;
 * secondaryActions holds Action 2 then Action 3, both with the same url.
 */
val InternalActionsInternalActionsClosure7x1x13: (ChangeScope) -> NotificationEntity = { change: ChangeScope ->
  showNotification(
    change = change,
    category = NotificationCategory(NotificationCategoryId("git"), "Git"),
    title = "(11) Notification with button and two links",
    icon = NotificationIcon.warning,
    primaryAction = NotificationButtonPrimary(text = "Action 1", handler = { _, _ -> }),
    secondaryActions = listOf(NotificationLinkExternal(
    text = "Action 2",
    url = "https://portal.example/"), NotificationLinkExternal(text = "Action 3", url = "https://portal.example/"))
  )
}
