package fleet.mercury.frontend.logcat

import fleet.mercury.common.AndroidAppSelection

/**
 * The selection that the app checkboxes show, by app id: all, none or the checked ids; null when
 * there are no apps to choose from.
 */
internal fun Map<String, Boolean>.toSelection(): AndroidAppSelection? = when {
  isEmpty() -> null
  values.all { it } -> AndroidAppSelection.All
  values.none { it } -> AndroidAppSelection.None
  else -> AndroidAppSelection.Ids(filterValues { it }.keys)
}
