/*
 * Attaches NewFileTempUi as the UI configuration of the setting being built, in the editor
 * new-file group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x5 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(NewFileTempUi)
  }
}
