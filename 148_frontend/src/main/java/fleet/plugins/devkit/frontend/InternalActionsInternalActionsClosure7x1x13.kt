/*
 * Builds a warning notification in the category with id "git" that has one primary button and two
 * external links, and returns the entity that the change scope's showNotification creates. The
 * object holds no state, so one instance serves every call.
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

internal object InternalActionsInternalActionsClosure7x1x13 : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    // The button's handler is passed as a singleton object rather than a new instance. The two
    // external links share one target and differ only in their labels.
    return change.showNotification(
      category,
      title = "(11) Notification with button and two links",
      icon = NotificationIcon.warning,
      button = NotificationButtonPrimary("Action 1", InternalActionsInternalActionsClosure7x1x13x1),
      links = listOf(
        NotificationLinkExternal("Action 2", "https://team.example/"),
        NotificationLinkExternal("Action 3", "https://team.example/")
      )
    )
  }
}
