/*
 * Turns each delegated Boolean property of FeatureFlags into a local settings key named after the
 * property. Every delegate records its key in the shared ourKeys list when it is constructed. Each
 * property read queries the current setting rather than a cached value.
 */
package fleet.frontend

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.util.enumSetOf
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.serialization.builtins.serializer

class FeatureFlag(val defaultValue: Boolean = false) {
  class Delegate(name: String, defaultValue: Boolean) : ReadOnlyProperty<FeatureFlags, Boolean> {
    /**
     * For example, a property named foo maps to the key "ff.foo", whose default is the flag's
     * defaultValue.
     */
    private val settingsKey = SettingsKey<Boolean>(
      key = "ff.$name",
      defaultValue = defaultValue,
      kSerializer = Boolean.serializer(),
      locations = enumSetOf(SettingsLocation.LOCAL),
    )

    init {
      // Each construction appends to the shared list without checking for duplicates.
      ourKeys.add(settingsKey)
    }

    override fun getValue(thisRef: FeatureFlags, property: KProperty<*>): Boolean {
      return querySettingsKey(settingsKey)
    }
  }

  /**
   * Kotlin calls this once per delegated property when the owning FeatureFlags instance
   * initializes, passing the property's name.
   */
  operator fun provideDelegate(thisRef: FeatureFlags, prop: KProperty<*>): ReadOnlyProperty<FeatureFlags, Boolean> {
    return Delegate(prop.name, defaultValue)
  }

  companion object {
    internal val ourKeys = mutableListOf<SettingsKey<Boolean>>()
  }
}
