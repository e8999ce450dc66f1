/*
 * Defines the run.environmentFile settings key, allowed at local, host and project level, whose
 * file-path schema is built only on first access.
 */
package fleet.common.run.impl

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeExistingFilePathKind

val RunEnvFileSetting = SettingsKey(
  "run.environmentFile",
  default = "",
  locations = setOf(SettingsLocation.LOCAL, SettingsLocation.HOST, SettingsLocation.PROJECT),
  schema = lazy {
    ValueSchema(String::class, RelativeExistingFilePathKind)
  }
)

/**
 * Gives Java callers a getter named runEnvFileSetting that returns the same key object.
 */
@get:JvmName("runEnvFileSetting")
val runEnvFileSetting: SettingsKey<String>
  get() = RunEnvFileSetting
