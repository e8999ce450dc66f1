/*
 * Sets the dynamic clangd index setting's display name, puts it in clangdIndexerSettingsGroup and
 * attaches its renderer.
 */
package fleet.language.cpp

import fleet.frontend.settings.SettingUiBuilder

internal object DynamicClangdIndexUi : (SettingUiBuilder) -> Unit {
  override fun invoke(builder: SettingUiBuilder) {
    builder.presentableName = "Use dynamic clangd index"
    builder.group = clangdIndexerSettingsGroup
    builder.renderer(CppSettingsCustomUICppUiSettingsClosure4x1x1)
  }
}
