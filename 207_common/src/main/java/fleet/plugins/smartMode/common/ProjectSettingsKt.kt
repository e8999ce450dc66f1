package fleet.plugins.smartMode.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.ListSerializer

/**
 * Stored only in project settings as a list, defaulting to empty, with no per-context values.
 */
val toolchainsSettings: SettingsKey<List<ProjectSettings>> = SettingsKey(
  key = "toolchains",
  defaultValue = listOf(),
  kSerializer = ListSerializer(ProjectSettings.serializer()),
  locations = enumSetOf(SettingsLocation.PROJECT),
  supportContexts = false,
)
