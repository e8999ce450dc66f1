/*
 * Declares the Boolean setting, on by default and kept only in the LOCAL location, that the
 * terminal preprocessor reads before touching PATH.
 */
@file:JvmName("NodeModulesTerminalPreprocessorKt")

package fleet.language.javascript.node

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

val addNodeModulesToPathKey: SettingsKey<Boolean> = SettingsKey(
  key = "nodejs.terminal.addNodeModules",
  defaultValue = true,
  locations = enumSetOf(SettingsLocation.LOCAL),
)
