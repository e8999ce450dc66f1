/*
 * Attaches ExcludeFoldersUi as the UI configuration of the setting being built, in the global
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x12 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(ExcludeFoldersUi)
  }
}
