/*
 * Function value that shows a Git-category warning notification with one external link labelled
 * Action and returns the created entity.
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
 * The link gets only text and a url, no handler, and there is no primary action.
 */
val InternalActionsInternalActionsClosure7x1x11: (ChangeScope) -> NotificationEntity =  { change: ChangeScope ->
  showNotification(
    change = change,
    category = NotificationCategory(NotificationCategoryId("git"), "Git"),
    title = "(9) Notification with External link",
    icon = NotificationIcon.warning,
    secondaryActions = listOf(NotificationLinkExternal(text = "Action", url = "https://portal.example/")))
}
