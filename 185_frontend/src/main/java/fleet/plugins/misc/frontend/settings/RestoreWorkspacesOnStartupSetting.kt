/*
 * Attaches the RestoreWorkspacesOnStartupUi presentation to the setting builder it is given.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object RestoreWorkspacesOnStartupSetting: (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(RestoreWorkspacesOnStartupUi)
  }
}
