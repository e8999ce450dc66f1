package fleet.frontend.notifications

import kotlinx.serialization.Serializable

/** Where a notification is in being seen: just arrived (shown as a bubble), unread in the list, read. */
enum class NotificationState {
  NEW, UNREAD, READ;

  /** Whether the user has seen the notification in the list. */
  val viewed: Boolean get() = this == READ

  /** Whether the notification is shown as a bubble over the window (it has just arrived). */
  val showFloatingNotification: Boolean get() = this == NEW
}

/** How a group of notifications is shown: as usual, or muted (no bubbles, straight into the list). */
@Serializable
enum class ViewStateConstraints {
  NORMAL, MUTED;

  /** The state a notification of this group starts in, given the one it would have. */
  fun constrain(state: NotificationState): NotificationState =
    if (this == MUTED && state == NotificationState.NEW) NotificationState.UNREAD else state
}

/** The user's choices about notifications: the groups' constraints by id, and whether all are muted. */
@Serializable
data class NotificationPreferences(
  val nonIdeNotifications: Boolean = false,
  val constraints: Map<String, ViewStateConstraints> = emptyMap(),
  val muteAll: Boolean = false,
) {
  companion object
}

/** The notification preferences in force in this frontend. */
object NotificationPreferencesHolder {
  @Volatile
  private var current: NotificationPreferences = NotificationPreferences()

  var all: NotificationPreferences
    @JvmName("allPreferences") get() = current
    @JvmName("replaceAllPreferences") set(value) {
      current = value
    }

  fun getAll(): NotificationPreferences = current

  fun setAll(preferences: NotificationPreferences) {
    current = preferences
  }
}
