/*
 * Used as a SettingBuilder callback, it sets the setting's UI name to "Copy to clipboard on
 * selection" and files it under the terminal settings group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x6 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Copy to clipboard on selection"
      group = SettingsGroups.terminal
    }
  }
}
