/*
 * Applies the DynamicClangdIndexUi setup to a setting builder.
 */
package fleet.language.cpp

import fleet.frontend.settings.SettingBuilder

internal object CppSettingsCustomUICppUiSettingsClosure4 : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) {
    builder.ui(DynamicClangdIndexUi)
  }
}
