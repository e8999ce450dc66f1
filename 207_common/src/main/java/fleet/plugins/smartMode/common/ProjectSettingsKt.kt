package fleet.plugins.smartMode.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.schemaForType
import fleet.util.enumSetOf
import kotlin.reflect.typeOf
import kotlinx.serialization.builtins.ListSerializer

/**
 * Project-level settings key for a list of ProjectSettings entries. It is empty by default, uses
 * no contexts, and builds its schema lazily from the list type on first use.
 */
val toolchainsSettings: SettingsKey<List<ProjectSettings>> = SettingsKey(
  key = "toolchains",
  defaultValue = listOf(),
  kSerializer = ListSerializer(ProjectSettings.serializer()),
  locations = enumSetOf(SettingsLocation.PROJECT),
  supportContexts = false,
  schema = lazy { schemaForType(typeOf<List<ProjectSettings>>(), emptyList<ProjectSettings>()) },
)
