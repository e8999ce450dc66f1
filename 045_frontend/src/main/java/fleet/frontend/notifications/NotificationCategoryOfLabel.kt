package fleet.frontend.notifications

/**
 * The category [id] shown under [label], for callers that name its shown name label. [noClash] only tells this form
 * from the constructor and the title form; pass nothing for it.
 */
fun NotificationCategory(id: NotificationCategoryId, vararg noClash: Int, label: String): NotificationCategory =
  NotificationCategory(id = id, name = label)
