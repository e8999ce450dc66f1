/*
 * Configures a setting through SettingBuilder.ui: it sets the UI name "Terminal profiles", places
 * it in the terminal group, sets priority -10 and attaches a custom renderer.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups
import elnovia.impl.Runtime

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x13 : ((SettingBuilder) -> Unit) {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Terminal profiles"
      group = SettingsGroups.terminal
      priority = -10
      renderer(Runtime.closure(arrayOf<Any?>(), TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x13x1x1))
    }
  }
}
