/*
 * Contributes three Prettier settings to the frontend settings, each with a custom UI builder; the
 * glob and binary editors also receive the mode setting.
 */
package fleet.plugins.prettier.frontend

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.prettier.common.PrettierSettings

class PrettierFrontendPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin's key, so the class itself can be passed where a key is
   * needed.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = PrettierFrontendPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    settings {
      setting(PrettierSettings.modeSetting) {
        // Only the mode editor gets the plugin scope.
        modeSettingCustomUI(PrettierSettings.modeSetting, pluginScope)
      }
      setting(PrettierSettings.globSetting) {
        globSettingCustomUI(PrettierSettings.globSetting, PrettierSettings.modeSetting)
      }
      setting(PrettierSettings.scpecificBinarySetting) {
        specificBinaryCustomUI(PrettierSettings.scpecificBinarySetting, PrettierSettings.modeSetting)
      }
    }
  }
}
