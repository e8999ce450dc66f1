package fleet.frontend.notifications

import kotlinx.serialization.Serializable

/** The stable key of a notification category; [resolve] finds the registered category. */
@Serializable
data class NotificationCategoryId(val id: String)
