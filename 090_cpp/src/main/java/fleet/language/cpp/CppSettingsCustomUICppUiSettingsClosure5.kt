/*
 * Applies the JbClangdIndexerUi setup to a setting builder.
 */
package fleet.language.cpp

import fleet.frontend.settings.SettingBuilder

internal object CppSettingsCustomUICppUiSettingsClosure5 : (SettingBuilder) -> Unit {
  override fun invoke(builder: SettingBuilder) {
    builder.ui(JbClangdIndexerUi)
  }
}
