package fleet.git.frontend

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

/** The category of every notification about git commands. */
val gitCategory: NotificationCategory = NotificationCategory(
  id = NotificationCategoryId("git"),
  name = "Git",
)
