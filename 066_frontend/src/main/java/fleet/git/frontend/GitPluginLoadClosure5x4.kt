/*
 * Builds the settings UI entry for the auto-fetch interval in the Git group, with its value in
 * minutes and its input tied to the auto-fetch setting.
 */
package fleet.git.frontend

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsDependency
import fleet.frontend.settings.SettingsDependencyAlignment
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsUnits

internal object GitPluginLoadClosure5x4 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Auto-fetch interval"
      group = SettingsGroups.git
      // The unit labels the numeric input, so a value of 5 reads as five minutes.
      units = SettingsUnits.MINUTES
      // The interval input is enabled only while auto-fetch is switched on
      dependency = SettingsDependency(GitSettingsKeys.autoFetch,
                                      enable = { enabled: Boolean -> enabled },
                                      alignment = SettingsDependencyAlignment.FROM_CHECKBOX_TO_TEXT_INPUT)
    }
  }
}
