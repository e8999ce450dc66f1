/*
 * Declares the errors, updates and common notification categories and registers them, with the
 * exceptions category, through a contribution scope. The ChangeScope helpers all create
 * notifications through showNotification. The error helpers use the errors category and the error
 * icon. createOrReshowErrorNotification uses showKey as the notification payload, so repeated
 * calls with the same key update one entity instead of adding duplicates.
 */
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.frontend.notifications.exceptions.exceptionsCategory
import fleet.kernel.plugins.ContributionScope
import org.jetbrains.annotations.Nls

val ErrorsCategory = NotificationCategory(
  id = NotificationCategoryId("errors"),
  name = "Errors",
)

fun ChangeScope.createErrorNotification(message: String, @Nls(capitalization = Nls.Capitalization.Sentence) caption: String = "Error"): NotificationEntity =
  createSimpleNotificationWithText(ErrorsCategory, caption, NotificationIcon.error, message)

fun ChangeScope.createOrReshowErrorNotification(
  message: String,
  showKey: String,
  @Nls(capitalization = Nls.Capitalization.Sentence) caption: String = "Error"): NotificationEntity {
  // Only notifications in the errors category are searched, and the first one whose payload equals
  // showKey is reused; others with the same key are left as they are.
  val existingNotification = entities(NotificationEntity.categoryAttr, ErrorsCategory.id).firstOrNull { notification ->
    notification.payload == showKey
  }
  return if (existingNotification != null) {
    existingNotification.title = caption
    existingNotification.description = message
    // The state goes back to NEW along with the new title and text, so the reused entity no longer
    // keeps whatever state it had reached.
    existingNotification.state = NotificationState.NEW
    existingNotification
  } else {
    // Storing showKey as the payload is what lets a later call with the same key find and reuse
    // this notification.
    showNotification(ErrorsCategory, caption, NotificationIcon.error, message, payload = showKey)
  }
}


val UpdatesCategory = NotificationCategory(
  id = NotificationCategoryId("updates"),
  name = "Updates",
)

val CommonCategory = NotificationCategory(
  id = NotificationCategoryId("common"),
  name = "Common",
)

fun ContributionScope.commonNotificationCategoriesExt() {
  notificationCategory(UpdatesCategory)
  notificationCategory(CommonCategory)
  notificationCategory(ErrorsCategory)
  notificationCategory(exceptionsCategory)
}

fun ChangeScope.createSimpleNotificationWithText(category: NotificationCategory,
                                                 @Nls(capitalization = Nls.Capitalization.Sentence) caption: String,
                                                 icon: NotificationIcon,
                                                 text: String): NotificationEntity {
  return showNotification(category, caption, icon, text)
}
