/*
 * Declares the formatter setting key: a string defaulting to FORMATTER_SETTING_DEFAULT_VALUE,
 * supporting contexts and stored at local, host or project level on Linux, Windows and macOS.
 */
package fleet.common.code.formatter

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation

object FormatterSettingsKeys {
  const val FORMATTER_SETTING_DEFAULT_VALUE: String = ""

  val formatter: SettingsKey<String> = SettingsKey(
    key = "editor.formatter",
    defaultValue = FORMATTER_SETTING_DEFAULT_VALUE,
    supportContexts = true,
    locations = setOf(SettingsLocation.LOCAL, SettingsLocation.HOST, SettingsLocation.PROJECT),
    operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos)
  )
}
