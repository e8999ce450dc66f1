package fleet.frontend.run.impl.terminal

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

/**
 * Whether the terminal's shells are started with the integration scripts of the system shell; on by default.
 */
internal val terminalShellIntegration: SettingsKey<Boolean> = SettingsKey("terminal.shellIntegration", true, locations = enumSetOf(SettingsLocation.LOCAL))
