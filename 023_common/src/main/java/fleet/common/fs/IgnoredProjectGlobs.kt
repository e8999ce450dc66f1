package fleet.common.fs

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.ArraySchema

/**
 * Globs, relative to the workspace root, of the directories that are not taken as project roots;
 * a project-level list, empty by default.
 */
val ignoredProjectGlobs: SettingsKey<List<String>> = SettingsKey<List<String>>(
  key = "ignoredProjectGlobs",
  defaultValue = emptyList(),
  location = SettingsLocation.PROJECT,
  schema = lazy { ArraySchema(RelativeFilePathItemSchema) },
)
