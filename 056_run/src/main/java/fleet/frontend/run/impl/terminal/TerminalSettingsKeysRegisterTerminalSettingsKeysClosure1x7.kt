/*
 * Used as a SettingBuilder callback, it sets the setting's UI name to "Focus editor on Esc" and
 * files it under the terminal settings group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x7 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Focus editor on Esc"
      group = SettingsGroups.terminal
    }
  }
}
