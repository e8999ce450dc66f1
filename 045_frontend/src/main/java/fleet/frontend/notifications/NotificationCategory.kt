package fleet.frontend.notifications

// Builds the dotted id path from the top-level category down to this one
private fun NotificationCategory.partialId(): StringBuilder =
  (parentId?.resolve()?.partialId()?.append(".") ?: StringBuilder()).append(id.id)

fun NotificationCategory.id(): String {
  // For a category "b" under top-level "a", this gives "notifications.state.a.b".
  return partialId().insert(0, NOTIFICATIONS_STATE_SETTING_PREFIX).toString()
}

/**
 * Categories with no stored constraint fall back to NORMAL.
 */
fun NotificationCategory.getConstraints(constraints: NotificationPreferences): ViewStateConstraints = constraints.constraints[id()] ?: ViewStateConstraints.NORMAL

private const val NOTIFICATIONS_STATE_SETTING_PREFIX = "notifications.state."
