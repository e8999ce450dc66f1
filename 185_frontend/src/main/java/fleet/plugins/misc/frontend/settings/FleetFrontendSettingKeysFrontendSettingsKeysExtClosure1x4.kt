/*
 * Attaches TrailingSpacesUi as the UI configuration of the setting being built, in the editor code
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x4 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(TrailingSpacesUi)
  }
}
