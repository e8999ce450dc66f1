/*
 * Shows a warning notification in the "git" category that combines a primary "Delete" button with
 * five secondary links, so one notification carries several kinds of action at once. The class
 * keeps the plugin scope it is given and passes it to the Delete and Update handlers. Actions 3
 * and 4 use singleton handlers, Action 5 has an empty lambda, and Action 6 is an external link
 * with a fixed target string instead of a callback.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

/**
 * Callers supply the ChangeScope, and the notification is created inside it.
 */
class InternalActionsInternalActionsClosure7x1x14(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // The returned entity is the one created by showNotification, so callers can keep or change it
    // inside the same scope.
    return changeScope.showNotification(
      NotificationCategory(NotificationCategoryId("git"), "Git"),
      "(12) Notification with button and multiple links",
      NotificationIcon.warning,
      primaryAction = NotificationButtonPrimary("Delete", InternalActionsInternalActionsClosure7x1x14x1(pluginScope)),
      secondaryActions = listOf(
        NotificationLinkDefault("Update", InternalActionsInternalActionsClosure7x1x14x2(pluginScope)),
        NotificationLinkDefault("Action 3", InternalActionsInternalActionsClosure7x1x14x3),
        NotificationLinkDefault("Action 4", InternalActionsInternalActionsClosure7x1x14x4),
        NotificationLinkDefault("Action 5") { },
        NotificationLinkExternal("Action 6", "https://workspace.example/")
      )
    )
  }
}
