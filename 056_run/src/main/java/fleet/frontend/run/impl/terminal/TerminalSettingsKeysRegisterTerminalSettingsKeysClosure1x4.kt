/*
 * Used as a SettingBuilder callback, it sets the setting's UI name to "Clear terminal on ⌘K" and
 * files it under the terminal group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x4 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Clear terminal on ⌘K"
      group = SettingsGroups.terminal
    }
  }
}
