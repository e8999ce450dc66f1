package fleet.plugins.selfprofiling

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId

/** Category of the notifications about profiling sessions and memory snapshots. */
val profilingCategory: NotificationCategory = NotificationCategory(
  id = NotificationCategoryId("self.profiling"),
  name = "Profiling",
)
