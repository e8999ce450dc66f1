/*
 * Offers extension helpers that build changed copies of notification preferences, plus one helper
 * that pushes preferences into the app-wide holder.
 */
package fleet.frontend.notifications

fun NotificationPreferences.applyToApp() {
  NotificationPreferencesHolder.setAll(this)
}

fun NotificationPreferences.Companion.default(): NotificationPreferences =
  NotificationPreferences(
    nonIdeNotifications = false,
    constraints = mapOf(),
  )

fun NotificationPreferences.setGroupState(
  id: String,
  newValue: ViewStateConstraints,
): NotificationPreferences {
  // Copying the map leaves the receiver's map unchanged. An existing id is overwritten.
  val newConstraints = constraints.toMutableMap()
  newConstraints[id] = newValue
  return copy(
    constraints = newConstraints
  )
}

/**
 * Changes only nonIdeNotifications; the constraints stay as they were.
 */
fun NotificationPreferences.setMuteAll(value: Boolean) =
  copy(
    nonIdeNotifications = value
  )

fun NotificationPreferences.enableAll() =
  copy(
    constraints = emptyMap()
  )

/**
 * Replaces the whole map, so entries for ids outside the top-level groups are dropped.
 */
fun NotificationPreferences.disableAll() =
  copy(
    constraints = topLevelNotificationGroups()
      .associate { it.id() to ViewStateConstraints.MUTED }
  )
