package fleet.plugins.terraform.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.schema.common.Schema
import kotlinx.serialization.KSerializer

/** A settings key under the argument names the terraform-ls settings list gives. */
internal fun <T> SettingsKey(
  key: String,
  defaultValue: Lazy<T>,
  valueSerializer: KSerializer<T>,
  supportContexts: Boolean,
  validOs: Set<Os>,
  validSettingsLocations: Set<SettingsLocation>,
  lazySchema: Lazy<Schema?>,
): SettingsKey<T> = SettingsKey(key, defaultValue, valueSerializer, supportContexts, validOs, validSettingsLocations, lazySchema)
