package fleet.mercury.frontend

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

/** The category of the notifications of the multiplatform mobile support. */
val mercuryCategory: NotificationCategory = NotificationCategory(
  id = NotificationCategoryId("mercury"),
  name = "Kotlin Multiplatform",
)
