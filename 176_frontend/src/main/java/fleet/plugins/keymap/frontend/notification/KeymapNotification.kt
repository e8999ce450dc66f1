/*
 * Builds keymap notifications inside a database change scope, all under one shared category. Each
 * notification offers a button that opens the keymap JSON file through a saga started in the
 * keymap plugin's scope.
 */
package fleet.plugins.keymap.frontend.notification

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.plugins.keymap.frontend.KeymapPlugin
import fleet.plugins.keymap.frontend.openKeymapJSONFile

import org.jetbrains.annotations.Nls

fun ChangeScope.createKeymapNotification(
  title: @Nls(capitalization = Nls.Capitalization.Sentence) String,
  message: String,
  type: KeymapNotificationType,
): NotificationEntity {
  // Looked up now, while the ChangeScope is available, and captured by the button lambda, which
  // runs later when the button is clicked.
  val pluginScope = findPluginScope(KeymapPlugin)
  // Only ERROR gets the error icon; WARNING, and any other entry, gets the warning icon.
  return showNotification(category = keymapCategory,
                          summary = title,
                          message = message,
                          icon = if (type == KeymapNotificationType.ERROR) NotificationIcon.error else NotificationIcon.warning,
                          primaryButton = NotificationButtonSecondary("Edit Keymap in JSON File…") {
                            // Opening the file suspends, so it runs in a saga bound to the plugin's scope
                            pluginScope.saga { openKeymapJSONFile(actionContext) }
                          })
}

/**
 * This single "keymap" category is shared, so every notification from createKeymapNotification is
 * grouped under it.
 */
val keymapCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("keymap"), "Keymap")
