/*
 * Declares the settings keys for Python support. Extra paths and the flag for common extra paths
 * are stored per project, while the interpreter list and the conda, poetry and pipenv executable
 * paths are stored per host. Every key applies on all operating systems. Each schema is built
 * inside Kotlin's lazy, so it is only constructed when first read. getPythonToolSettingsKey turns
 * a tool key string back into one of the three executable keys.
 */
package fleet.python.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.SchemaValueDataKindMetaKey
import fleet.schema.common.ValueSchema
import fleet.schema.common.schemaForType
import fleet.schema.protocol.AbsoluteExistingFilePathKind
import fleet.schema.protocol.RelativeExistingDirectoryPathKind
import fleet.util.EnumSet
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import kotlin.reflect.typeOf

internal val pythonExtraPathsSettingsKey = SettingsKey(
  key = "python.extraPaths",
  defaultValue = listOf<String>(),
  schema = lazy {
    // extra paths must point to existing directories relative to the project
    val typifiedExtraPaths = schemaForType(
      typeOf<List<String>>(),
      listOf<String>(),
      MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
        set(SchemaValueDataKindMetaKey, RelativeExistingDirectoryPathKind)
      }.persistent()
    )
    // The directory-path kind is attached through the metadata map passed to schemaForType, not
    // through a kind argument.
    typifiedExtraPaths
  },
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.PROJECT)
)

/**
 * A Boolean flag that defaults to true and has the same project scope as the extra paths.
 */
internal val pythonUseCommonExtraPathsSettingsKey = SettingsKey(
  key = "python.useCommonExtraPaths",
  defaultValue = true,
  schema = lazy {
    ValueSchema(Boolean::class) { }
  },
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.PROJECT)
)

/**
 * Public and host-scoped; its list schema is derived reflectively from the PythonInterpreter type.
 */
val pythonInterpretersSettingKey = SettingsKey(
  key = "python.interpreters",
  defaultValue = listOf<PythonInterpreter>(),
  schema = lazy {
    schemaForType(typeOf<List<PythonInterpreter>>(), listOf<PythonInterpreter>())
  },
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.HOST),
)

/**
 * The default is an empty string, and the schema kind expects an absolute path to an existing
 * file.
 */
internal val condaSettingsKey = SettingsKey(
  key = "conda.executable",
  defaultValue = "",
  schema = lazy {
    ValueSchema(String::class, kind = AbsoluteExistingFilePathKind)
  },
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.HOST),
)

internal val poetrySettingsKey = SettingsKey(
  key = "poetry.executable",
  defaultValue = "",
  schema = lazy {
    ValueSchema(String::class, kind = AbsoluteExistingFilePathKind)
  },
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.HOST),
)

internal val pipenvSettingsKey = SettingsKey(
  key = "pipenv.executable",
  defaultValue = "",
  schema = lazy {
    ValueSchema(String::class, kind = AbsoluteExistingFilePathKind)
  },
  operatingSystems = EnumSet.allOf<Os>(),
  locations = EnumSet.of(SettingsLocation.HOST),
)

/**
 * For example, "poetry.executable" returns poetrySettingsKey, while any other string, including
 * "python.interpreters", throws IllegalStateException through error.
 */
internal fun getPythonToolSettingsKey(toolKey: String): SettingsKey<String> {
  // The branches match each key's own key property, so the lookup follows any change to those
  // strings.
  return when (toolKey) {
    condaSettingsKey.key -> {
      condaSettingsKey
    }
    poetrySettingsKey.key -> {
      poetrySettingsKey
    }
    pipenvSettingsKey.key -> {
      pipenvSettingsKey
    }
    else -> error("Unexpected python tool key " + toolKey)
  }
}
