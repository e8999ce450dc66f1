/*
 * Shows a warning notification when CodeCanvas authentication fails, whose Relogin button starts
 * the Space account login again.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.getApi
import fleet.kernel.saga

/**
 * All auth-failure notifications share this category, keyed by the id codeCanvasAuthFailed.
 */
val SpaceAuthFailedCategory = NotificationCategory(
  NotificationCategoryId("codeCanvasAuthFailed"),
  "CodeCanvas"
)

fun ChangeScope.createAuthFailedNotification(
  pluginScope: PluginScope,
  message: String,
  server: String,
): NotificationEntity {
  return showNotification(
    SpaceAuthFailedCategory,
    "CodeCanvas authentication failed",
    NotificationIcon.warning,
    message,
    action = NotificationButtonPrimary("Relogin") {
      // Login runs as a saga on the given plugin scope, and SpaceAPI is looked up only when the
      // button is clicked.
      pluginScope.saga {
        SpaceAPI.getApi().accountService.login()
      }
    },
  )
}
