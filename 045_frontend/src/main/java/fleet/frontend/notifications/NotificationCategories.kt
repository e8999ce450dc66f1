package fleet.frontend.notifications

/** The category of notifications that belong to no other. */
fun getCommonCategory(): NotificationCategory = CommonCategory
