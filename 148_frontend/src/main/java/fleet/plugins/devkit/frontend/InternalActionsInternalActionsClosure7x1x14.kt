/*
 * Builds a warning notification in the "git" category with a primary "Delete" button and five
 * links. Four of the links run handlers and one opens an external target. The plugin scope
 * captured at construction is passed to the handlers of the button and of the "Update" link, which
 * are created anew on each call. The other three link handlers are singleton objects.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLink
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.NotificationLinkExternal
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

internal class InternalActionsInternalActionsClosure7x1x14(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    return change.showNotification(
      category,
      title = "(12) Notification with button and multiple links",
      icon = NotificationIcon.warning,
      button = NotificationButtonPrimary("Delete", InternalActionsInternalActionsClosure7x1x14x1(pluginScope)),
      links = listOf<NotificationLink>(
        NotificationLinkDefault("Update", InternalActionsInternalActionsClosure7x1x14x2(pluginScope)),
        NotificationLinkDefault("Action 3", InternalActionsInternalActionsClosure7x1x14x3),
        NotificationLinkDefault("Action 4", InternalActionsInternalActionsClosure7x1x14x4),
        NotificationLinkDefault("Action 5", InternalActionsInternalActionsClosure7x1x14x5),
        NotificationLinkExternal("Action 6", "https://team.example/")
      )
    )
  }
}
