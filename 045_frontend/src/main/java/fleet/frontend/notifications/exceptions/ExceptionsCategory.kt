package fleet.frontend.notifications.exceptions

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

/** The category of the notifications about exceptions caught in the program. */
val exceptionsCategory: NotificationCategory = NotificationCategory(
  id = NotificationCategoryId("exceptions"),
  name = "Exceptions",
)
