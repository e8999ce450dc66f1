/*
 * Declares the string setting that selects a formatter, read and written through one SettingsKey.
 */
package fleet.common.code.formatter

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer

object FormatterSettingsKeys {
  /**
   * Empty string is the key's default value when unset.
   */
  const val FORMATTER_SETTING_DEFAULT_VALUE: String = ""

  /**
   * Supports contexts, every operating system, and local, host and project locations.
   */
  val formatter: SettingsKey<String> =
    SettingsKey(key = "editor.formatter",
                defaultValue = FORMATTER_SETTING_DEFAULT_VALUE,
                kSerializer = String.serializer(),
                supportContexts = true,
                operatingSystems = EnumSet.allOf<Os>(),
                locations = EnumSet.of(SettingsLocation.LOCAL, SettingsLocation.HOST, SettingsLocation.PROJECT))
}
