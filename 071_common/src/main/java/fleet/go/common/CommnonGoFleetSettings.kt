/*
 * Defines two settings keys stored only at project location: a Boolean go.imports flag that
 * defaults to on.
 */
package fleet.go.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

val goImportsEnabledSettingsKey: SettingsKey<Boolean> = SettingsKey(
  key = "go.imports",
  defaultValue = true,
  locations = enumSetOf(SettingsLocation.PROJECT),
)

/**
 * Holds the parameter string paired with the go.imports flag.
 */
val goImportsArgumentsSettingsKey: SettingsKey<String> = SettingsKey(
  key = "go.imports.params",
  defaultValue = "",
  locations = enumSetOf(SettingsLocation.PROJECT),
)
