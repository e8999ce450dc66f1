/*
 * Builds the settings UI entry for auto-fetching repositories, giving its display name and the Git
 * settings group.
 */
package fleet.git.frontend

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object GitPluginLoadClosure5x1 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Auto-fetch repositories"
      group = SettingsGroups.git
    }
  }
}
