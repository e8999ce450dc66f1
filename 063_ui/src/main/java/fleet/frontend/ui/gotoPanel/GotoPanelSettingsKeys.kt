package fleet.frontend.ui.gotoPanel

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

/** Whether the go-to panel shows the shortcut of each listed action; toggled from its header row. */
val showShortcuts = SettingsKey("gotoPanel.showShortcuts", false, locations = enumSetOf(SettingsLocation.LOCAL))
