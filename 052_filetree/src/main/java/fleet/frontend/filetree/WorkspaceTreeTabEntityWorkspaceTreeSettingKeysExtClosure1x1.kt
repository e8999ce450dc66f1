/*
 * Applied to a SettingBuilder, sets only the display name, files group and priority -5 of a
 * setting entry; it registers no control.
 */
package fleet.frontend.filetree

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x1 : (SettingBuilder) -> Unit {

  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Exclude"
      group = SettingsGroups.files
      priority = -5
    }
  }
}
