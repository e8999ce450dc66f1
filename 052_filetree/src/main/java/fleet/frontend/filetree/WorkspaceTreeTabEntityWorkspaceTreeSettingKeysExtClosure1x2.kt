/*
 * Applied to a SettingBuilder, sets the UI label, files group and priority of the compact folders
 * entry. It then registers a checkbox with a one-line description, bound to
 * WorkspaceTreeSettingsKeys.compactDirectories.
 */
package fleet.frontend.filetree

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import fleet.plugins.misc.frontend.settings.registerSettingsCheckboxWithDetails

internal object WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x2 : (SettingBuilder) -> Unit {

  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Enable compact folders"
      group = SettingsGroups.files
      priority = 120
      val key = WorkspaceTreeSettingsKeys.compactDirectories
      val details = "Display nested subfolders in a compact, single-line view to save vertical space"
      // The checkbox is registered inside the same ui block, after the name, group and priority
      // are set.
      registerSettingsCheckboxWithDetails(key, details)
    }
  }
}
