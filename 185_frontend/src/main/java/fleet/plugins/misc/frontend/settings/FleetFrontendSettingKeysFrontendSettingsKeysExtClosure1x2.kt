/*
 * Attaches KeyboardNavigationUi as the UI configuration of the setting being built, in the
 * HIDE_FROM_UI group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x2 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(KeyboardNavigationUi)
  }
}
