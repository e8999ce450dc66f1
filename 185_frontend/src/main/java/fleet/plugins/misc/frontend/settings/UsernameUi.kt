/*
 * Configures the username setting's UI entry with its display name and places it in the
 * collaboration settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object UsernameUi : (SettingUiBuilder)->Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Username"
    ui.group = SettingsGroups.collaboration
  }
}
