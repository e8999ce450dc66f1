/*
 * Declares the setting that names an environment file for runs, stored as a path string.
 */
package fleet.common.run.impl

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeExistingFilePathKind
import fleet.util.enumSetOf

/**
 * Empty by default; its schema expects a relative path to an existing file, settable locally, per
 * host or per project.
 */
val RunEnvFileSetting: SettingsKey<String> = SettingsKey(
  key = "run.environmentFile",
  defaultValue = "",
  locations = enumSetOf(SettingsLocation.LOCAL, SettingsLocation.HOST, SettingsLocation.PROJECT),
  schema = lazy { ValueSchema(String::class, RelativeExistingFilePathKind) },
)
