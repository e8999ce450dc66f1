package fleet.frontend.notifications

/**
 * The category [id] shown under [title], for callers that name its shown name title. [noClash] only tells this form
 * from the constructor; pass nothing for it.
 */
fun NotificationCategory(id: NotificationCategoryId, vararg noClash: Unit, title: String): NotificationCategory =
  NotificationCategory(id = id, name = title)
