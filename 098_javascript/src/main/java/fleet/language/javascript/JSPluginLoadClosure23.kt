/*
 * Registers the node_modules PATH setting under addNodeModulesToPathKey, configured by
 * AddNodeModulesSetting, and then the other settings via jsSettings.
 */
package fleet.language.javascript

import fleet.frontend.settings.SettingsRegistrar
import fleet.language.javascript.node.addNodeModulesToPathKey

internal object JSPluginLoadClosure23: (SettingsRegistrar) -> Unit {
    override fun invoke(settings: SettingsRegistrar) {
        settings.setting(addNodeModulesToPathKey, AddNodeModulesSetting)
        settings.jsSettings()
    }
}
