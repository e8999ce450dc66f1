/*
 * Describes how the compact-folders option appears in the settings UI: its display label, its
 * place in the files group, and priority 120.
 */
package fleet.frontend.filetree

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object WorkspaceTreeTabEntityWorkspaceTreeSettingKeysExtClosure1x2x1 : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Enable compact folders"
        ui.group = SettingsGroups.files
        ui.priority = 120
    }
}
