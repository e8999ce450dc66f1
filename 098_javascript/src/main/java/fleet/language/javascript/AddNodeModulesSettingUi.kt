/*
 * Sets the shown name of the node_modules/.bin PATH setting and places it in the terminal settings
 * group.
 */
package fleet.language.javascript

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object AddNodeModulesSettingUi: (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Add 'node_modules/.bin' to PATH"
        ui.group = SettingsGroups.terminal
    }
}
