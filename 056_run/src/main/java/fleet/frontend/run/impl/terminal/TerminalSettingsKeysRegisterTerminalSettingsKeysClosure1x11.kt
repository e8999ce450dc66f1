/*
 * Gives a terminal setting its settings UI label, "Enable integration with the system shell", and
 * files it under the terminal group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x11 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Enable integration with the system shell"
      group = SettingsGroups.terminal
    }
  }
}
