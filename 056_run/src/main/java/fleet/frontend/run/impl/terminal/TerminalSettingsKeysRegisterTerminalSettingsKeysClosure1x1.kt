/*
 * Configures how one terminal setting appears in the settings UI: its displayed name and its
 * placement in the terminal settings group.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x1 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Launch terminal in new workspaces"
      group = SettingsGroups.terminal
    }
  }
}
