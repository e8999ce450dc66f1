package fleet.frontend

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.notificationCategory
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/** Category of the notifications about installing, updating and removing plugins. */
val PluginManagementCategory = NotificationCategory(
  id = NotificationCategoryId("plugin.management"),
  name = "Plugin Management",
)

/** Registers the category under which plugin management notifications are shown. */
@Suppress("UNUSED_PARAMETER")
fun ContributionScope.pluginManagementNotifications(pluginScope: PluginScope) {
  notificationCategory(PluginManagementCategory)
}
