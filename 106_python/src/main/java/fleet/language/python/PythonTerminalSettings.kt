package fleet.language.python

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

/**
 * Whether a terminal started in a project with a Python virtual environment as its interpreter
 * activates that environment first; on by default.
 */
internal val activateVirtualEnv: SettingsKey<Boolean> =
  SettingsKey("python.terminal.activateVirtualEnv", true, locations = enumSetOf(SettingsLocation.LOCAL, SettingsLocation.PROJECT))
