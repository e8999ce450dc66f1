/*
 * Attaches UsernameUi as the UI configuration of the setting being built, in the collaboration
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x11 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(UsernameUi)
  }
}
