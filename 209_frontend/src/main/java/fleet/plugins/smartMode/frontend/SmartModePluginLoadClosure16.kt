/*
 * Registers the toolchains setting on the given registrar, wiring in ToolchainsSettingsReporter
 * and UI metadata: a presentable name and the toolchains settings group.
 */
package fleet.plugins.smartMode.frontend

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.plugins.smartMode.common.toolchainsSettings

internal object SmartModePluginLoadClosure16 : (SettingsRegistrar) -> Unit {
  override fun invoke(settings: SettingsRegistrar): Unit = settings.run {
    setting(toolchainsSettings) {
      reporter(ToolchainsSettingsReporter)
      ui {
        presentableName = "Add toolchain"
        group = SettingsGroups.TOOLCHAINS
      }
    }
  }
}
