package fleet.plugins.misc.frontend.notifications

import fleet.common.ship.ShipCommandHandler
import fleet.common.ship.shipCommandHandler
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/**
 * Handles the "showNotifications" ship command: every entry of "notifications" (maps with "title"
 * and an optional "text"), or the single "title" and "text" given directly, is shown as a
 * notification. Answers with the number of notifications shown.
 */
fun ContributionScope.showNotificationsCommandHandler(pluginScope: PluginScope) {
  shipCommandHandler("showNotifications", ShipCommandHandler { params ->
    val entries: List<Map<*, *>> = when (val notifications = params["notifications"]) {
      is List<*> -> notifications.filterIsInstance<Map<*, *>>()
      else -> listOf(params)
    }
    val shown = entries.mapNotNull { entry ->
      val title = entry["title"] as? String ?: return@mapNotNull null
      title to entry["text"] as? String
    }
    pluginScope.saga {
      change {
        for ((title, text) in shown) {
          showNotification(commonCategory, title, text, NotificationIcon.info)
        }
      }
    }
    shown.size
  })
}
