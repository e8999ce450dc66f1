/*
 * Shows a settings error or warning notification whose primary button performs the
 * edit-settings-file action. Nothing is shown while another settings-category notification is
 * still floating, or while the given shared settings file is open in a visible editor.
 */
package fleet.frontend.settings.notification

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.common.document.getEditors
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.getDocument
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import elnovia.model.FleetActionIds
import elnovia.model.performAction
import org.jetbrains.annotations.Nls

val SettingsCategory =
  NotificationCategory(
    id = NotificationCategoryId("settings"),
    displayName = "Settings",
  )

fun ChangeScope.createSettingsNotification(
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  message: String,
  type: SettingsNotificationType,
  sharedSettingsFile: SharedSettingsFile? = null,
) {
  // A new notification is blocked only by a settings notification that still shows as floating;
  // ones that no longer float do not block it.
  val exitingNotification = entities(NotificationEntity.categoryAttr, SettingsCategory.id)
    .firstOrNull { it.state.showFloatingNotification }
  val document = sharedSettingsFile?.let { getDocument(it) }
  val editors = document?.let { getEditors(it) }
  // With no file, no document or no editors this is false, so the notification can be shown.
  val openedInActiveEditor = editors?.any { it.visible } ?: false
  if (exitingNotification == null && !openedInActiveEditor) {
    showNotification(
      category = SettingsCategory,
      title = title,
      titleIcon = when (type) {
        // The type only picks the title icon; the title, body and button are the same for both
        // types.
        SettingsNotificationType.ERROR -> NotificationIcon.error
        SettingsNotificationType.WARNING -> NotificationIcon.warning
      },
      body = message,
      primary = NotificationButtonPrimary(
        text = "Edit Settings JSON File…",
        handler = {
          performAction(actionContext, FleetActionIds.EditSettingsFile.id)
        }
      )
    )
  }
}
