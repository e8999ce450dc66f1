/*
 * Registers two settings, the code canvas enabled flag and its URL, with the given registrar.
 */
package fleet.plugins.space

import fleet.common.plugins.codeCanvasEnabledKey
import fleet.common.plugins.codeCanvasUrlKey
import fleet.frontend.settings.SettingsRegistrar

internal object SpacePluginLoadClosure6 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar) {
    settings.setting(codeCanvasEnabledKey)
    settings.setting(codeCanvasUrlKey)
  }
}
