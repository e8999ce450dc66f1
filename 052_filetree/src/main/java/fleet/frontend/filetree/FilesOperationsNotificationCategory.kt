package fleet.frontend.filetree

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

/** The category of notifications about file operations of the files tree (delete, move, copy). */
val filesOperationsTreeNotificationCategory: NotificationCategory = NotificationCategory(
  id = NotificationCategoryId("files-operations"),
  name = "File Operations",
)
