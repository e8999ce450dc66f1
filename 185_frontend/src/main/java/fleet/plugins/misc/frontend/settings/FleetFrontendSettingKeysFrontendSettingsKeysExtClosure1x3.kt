/*
 * Attaches KeyCombinationsUi as the UI configuration of the setting being built, in the
 * application appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x3 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(KeyCombinationsUi)
  }
}
