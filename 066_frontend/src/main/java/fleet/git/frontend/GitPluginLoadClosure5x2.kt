/*
 * Builds the settings UI entry for the push confirmation setting, giving its display name and the
 * Git settings group.
 */
package fleet.git.frontend

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object GitPluginLoadClosure5x2 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Show confirmation on push"
      group = SettingsGroups.git
    }
  }
}
