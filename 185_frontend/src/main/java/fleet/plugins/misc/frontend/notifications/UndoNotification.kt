/*
 * Defines the notification category and a builder for the error shown when undo or redo cannot run
 * during a global refactoring.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

val UndoFailedCategory = NotificationCategory(NotificationCategoryId("undo-failed"), "Cross-File Changes")

fun ChangeScope.createUndoFailedNotification(isRedo: Boolean): NotificationEntity {
  // The same word is passed as the action text and starts the message; for example, isRedo=true
  // gives "Redo is not available while global refactoring is in process".
  val action = if (isRedo) "Redo" else "Undo"
  return showNotification(UndoFailedCategory, action, NotificationIcon.error, "$action is not available while global refactoring is in process")
}
