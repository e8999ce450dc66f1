/*
 * Declares the backend settings as shared SettingsKey objects. Each one pairs a string key with a
 * typed default and the set of locations where the setting may be stored. Code that reads or
 * writes a setting refers to these objects, so key strings and defaults are kept in one place.
 */
package fleet.plugins.intellij.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

object IntellijSettingKeys {

  /**
   * This key and the next two list only HOST, so they cannot be set per project, unlike the four
   * keys below them.
   */
  val backendFsdModeSettingKey: SettingsKey<Boolean> = SettingsKey<Boolean>(
    key = "backend.fsdMode",
    defaultValue = false,
    locations = enumSetOf(SettingsLocation.HOST),
  )

  val backendNoDotIdeaSettingKey: SettingsKey<Boolean> = SettingsKey<Boolean>(
    key = "backend.noDotIdea",
    defaultValue = true,
    locations = enumSetOf(SettingsLocation.HOST),
  )

  val backendEnabledSharedIndexes: SettingsKey<Boolean> = SettingsKey<Boolean>(
    key = "backend.shared.indexes",
    defaultValue = true,
    locations = enumSetOf(SettingsLocation.HOST),
  )

  val backendXmxMbSettingKey: SettingsKey<Int> = SettingsKey<Int>(
    key = "backend.maxHeapSizeMb",
    defaultValue = 0,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
  )

  val backendEnableK2SettingKey: SettingsKey<Boolean> = SettingsKey<Boolean>(
    key = "backend.enable.k2",
    defaultValue = false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
  )

  /**
   * The default is 20 * 1024 = 20480, in the Kb unit that the key string names.
   */
  val backendMaxContentLoadSizeKey: SettingsKey<Int> = SettingsKey<Int>(
    key = "backend.maxContentLoadSizeKb",
    defaultValue = 20 * 1024,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
  )

  val backendIgnoreDisabledPluginsSettingKey: SettingsKey<Boolean> = SettingsKey<Boolean>(
    key = "backend.ignore.disabled.plugins",
    defaultValue = false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
  )
}
