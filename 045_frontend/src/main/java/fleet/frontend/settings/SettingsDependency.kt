/*
 * Pairs a settings key with optional predicates over its value and an alignment, which defaults to
 * none.
 */
package fleet.frontend.settings

import fleet.common.settings.SettingsKey

data class SettingsDependency<T>(
  val settingsKey: SettingsKey<T>,
  val filtration: ((T) -> Boolean)? = null,
  val enable: ((T) -> Boolean)? = null,
  val alignment: SettingsDependencyAlignment = SettingsDependencyAlignment.NO_ALIGNMENT,
)
