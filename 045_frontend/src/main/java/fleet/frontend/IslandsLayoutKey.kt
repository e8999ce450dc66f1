/*
 * Computes a local-only setting's effective value from the islands toggle: the getter checks the
 * toggle, then reads the wrapped key, possibly swapping a default result for the islands value.
 */
package fleet.frontend

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.schema.common.schemaForType
import fleet.util.enumSetOf
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

class IslandsLayoutKey<T : Any>(
  val key: String,
  val kTypeLazy: Lazy<KType>,
  val defaultValue: T,
  val kSerializer: KSerializer<T>,
  private val islandsLayoutValue: T,
) {

  /**
   * Schema is built lazily, resolving kTypeLazy only on first need.
   */
  private val settingsKey: SettingsKey<T> = SettingsKey(
    key = key,
    defaultValue = lazyOf(defaultValue),
    kSerializer = kSerializer,
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL),
    schema = lazy { schemaForType(kTypeLazy.value, defaultValue) },
  )

  companion object {
    val islandsEnabledKey: SettingsKey<Boolean> = SettingsKey(
      key = "ui.experimental.islandsEnabled",
      defaultValue = false,
      locations = enumSetOf(SettingsLocation.LOCAL),
    )
  }

  val current: T
    get() = if (querySettingsKey(islandsEnabledKey)) {
      // With islands on, a stored default is replaced: default false, islands value true, stored
      // false gives true.
      querySettingsKey(settingsKey)
        .let { settingValue -> if (settingValue != defaultValue) settingValue else islandsLayoutValue }
    }
    else {
      querySettingsKey(settingsKey)
    }
}
