/*
 * Labels a setting "Reopen workspaces on startup" and places it in the application window settings
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object RestoreWorkspacesOnStartupUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Reopen workspaces on startup"
    ui.group = SettingsGroups.applicationWindow
  }
}
