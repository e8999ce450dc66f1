/*
 * Applied to a SettingBuilder, sets only the UI label, files group and priority 115 of a setting
 * entry; it registers no checkbox.
 */
package fleet.frontend.filetree

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x3 : (SettingBuilder) -> Unit {

  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Select open file in Files tool"
      group = SettingsGroups.files
      priority = 115
    }
  }
}
