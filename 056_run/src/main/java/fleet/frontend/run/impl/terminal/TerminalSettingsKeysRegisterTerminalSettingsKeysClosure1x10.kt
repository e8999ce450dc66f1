/*
 * Supplies the settings UI presentation for a terminal setting, showing it as "Line height" within
 * the terminal settings group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x10 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Line height"
      group = SettingsGroups.terminal
    }
  }
}
