package fleet.frontend.notifications

/**
 * The category [id] shown as [displayName]. Its callers name both arguments; the name comes first so that no
 * positional call of the constructor can reach this form.
 */
fun NotificationCategory(displayName: String, id: NotificationCategoryId): NotificationCategory =
  NotificationCategory(id = id, name = displayName)
