package fleet.frontend.ui.notifications.commonNotifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText

val processErrorCategory: NotificationCategory = NotificationCategory(
  id = NotificationCategoryId("process-error"),
  name = "Process Errors",
)

/** Tells that the managed process [processName] ended with the exit code [exitCode]. */
fun ChangeScope.createManagedProcessFailedNotification(processName: String, exitCode: Int): NotificationEntity =
  createSimpleNotificationWithText(processErrorCategory, "$processName failed", NotificationIcon.error,
                                   "$processName exited with code $exitCode")
