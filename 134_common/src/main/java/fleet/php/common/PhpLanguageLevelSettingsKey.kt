package fleet.php.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/** The PHP language level of the project, as the "intellij" project root settings give it. */
val phpLanguageLevelSettingsKey: SettingsKey<String>
  = SettingsKey(
    key = "php.language.level",
    defaultValue = "",
    kSerializer = String.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
  )
