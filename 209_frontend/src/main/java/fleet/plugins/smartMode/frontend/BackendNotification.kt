/*
 * Defines the backend notification category and a helper that shows a notification in it. The
 * helper maps each BackendNotificationType to an icon and passes the optional long description
 * through.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BackendNotificationType
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

import org.jetbrains.annotations.Nls

val BackendNotificationCategory: NotificationCategory =
  NotificationCategory(NotificationCategoryId("backend"), "Backend")

/** The same category under the name its users call it by. */
val backendNotificationCategory: NotificationCategory
  /**
   * JvmName gives the JVM getter the property's own name instead of the default get-prefixed one,
   * and it returns the same instance as BackendNotificationCategory.
   */
  @JvmName("backendNotificationCategory") get() = BackendNotificationCategory

fun ChangeScope.createBackendNotification(
    title: @Nls(capitalization = Nls.Capitalization.Sentence) String,
    notificationType: BackendNotificationType,
    longDescription: String? = null,
): NotificationEntity = showNotification(
  category = BackendNotificationCategory,
  title = title,
  icon = when(notificationType){
    BackendNotificationType.ERROR -> NotificationIcon.error
    BackendNotificationType.WARNING -> NotificationIcon.warning
    BackendNotificationType.INFO -> NotificationIcon.info
    BackendNotificationType.LOG -> NotificationIcon(IconKeys.words)
  },
  description = buildString {
    // The description is null when longDescription is null and otherwise equals it; for example,
    // "details" yields "details".
    if (longDescription != null) append(longDescription)
  }.takeIf { longDescription != null }
)
