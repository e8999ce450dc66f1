/*
 * Used as a SettingBuilder callback, it sets the setting's UI name to "Use ⌥ Option as Meta key"
 * and files it under the terminal group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x5 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Use ⌥ Option as Meta key"
      group = SettingsGroups.terminal
    }
  }
}
