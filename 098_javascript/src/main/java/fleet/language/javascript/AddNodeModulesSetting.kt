/*
 * Configures a setting builder so its UI comes from AddNodeModulesSettingUi.
 */
package fleet.language.javascript

import fleet.frontend.settings.SettingBuilder

internal object AddNodeModulesSetting: (SettingBuilder) -> Unit {
    override fun invoke(setting: SettingBuilder) {
        setting.ui(AddNodeModulesSettingUi)
    }
}
