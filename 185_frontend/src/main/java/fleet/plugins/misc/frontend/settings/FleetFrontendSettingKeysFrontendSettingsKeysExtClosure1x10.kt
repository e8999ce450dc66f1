/*
 * Attaches a new AllowedValuesReporter to the setting being built, so reported values are checked
 * against render API variant names.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object FleetFrontendSettingKeysFrontendSettingsKeysExtClosure1x10 : (SettingBuilder)->Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.reporter(AllowedValuesReporter())
  }
}
