/*
 * Declares the settings keys for JPS builds and JUnit VM options. Each key pairs a name and
 * default with a serializer, the locations that may store it and the operating systems it applies
 * to.
 */
package fleet.java.common

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import fleet.util.enumSetOfAll

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Same string as the key of junitDefaultVmOptionsSettingKey, so the two must be changed together.
 */
const val INTELLIJ_JUNIT_DEFAULT_VM_OPTIONS_KEY = "intellij.junit.default.vm.options"

object JpsSettings {
  /**
   * Defaults to an empty list. It can be set per project or per host, on every OS, without
   * contexts.
   */
  val additionalVmOptionsSettingKey: SettingsKey<List<String>> =
    SettingsKey(key = "jps.build.additionalVmOptions",
      defaultValue = emptyList(),
      kSerializer = ListSerializer(String.serializer()),
      supportContexts = false,
      locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
      operatingSystems = enumSetOfAll<Os>()
    )

  /**
   * Single string, stored at project or host level.
   */
  val buildLogPathSettingKey: SettingsKey<String> =
    SettingsKey(key = "jps.build.logPath",
      defaultValue = "",
      kSerializer = String.serializer(),
      supportContexts = false,
      locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
      operatingSystems = enumSetOfAll<Os>()
    )

  /**
   * Only the project location may hold this key, unlike the two JPS keys above.
   */
  val junitDefaultVmOptionsSettingKey: SettingsKey<String> = SettingsKey(
    key = "intellij.junit.default.vm.options",
    defaultValue = "",
    kSerializer = String.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.PROJECT),
    operatingSystems = enumSetOfAll<Os>()
  )
}
