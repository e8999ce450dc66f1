/*
 * Used as a SettingBuilder callback, it sets the setting's UI name to "Font size" and files it
 * under the terminal settings group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x9 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Font size"
      group = SettingsGroups.terminal
    }
  }
}
