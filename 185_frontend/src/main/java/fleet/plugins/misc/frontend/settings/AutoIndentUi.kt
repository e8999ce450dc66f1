/*
 * Configures the auto-indent setting's UI entry with its display name and places it in the editor
 * code group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object AutoIndentUi : (SettingUiBuilder)->Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Auto-indent on code editing"
        ui.group = SettingsGroups.editorCode
    }
}
