/*
 * Shows a Git-category warning notification whose only secondary action, a Delete link, removes
 * that notification. The class holds a PluginScope because the link's handler runs later, outside
 * the ChangeScope passed to invoke, and must open its own change.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope

class InternalActionsInternalActionsClosure7x1x10(private val pluginScope: PluginScope) : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    return showNotification(
      change = change,
      category = NotificationCategory(NotificationCategoryId("git"), "Git"),
      title = "(8) Notification with Default link",
      icon = NotificationIcon.warning,
      secondaryActions = listOf(
        NotificationLinkDefault(text = "Delete") com@{ _, n ->
          pluginScope.changeAsync {
            // n is the notification the link belongs to; the handler ignores its first argument.
            delete(n)
          }
        })
    )
  }
}
