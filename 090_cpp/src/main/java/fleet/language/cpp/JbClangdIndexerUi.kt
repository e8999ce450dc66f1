/*
 * Sets the JetBrains clangd indexing setting's display name, puts it in clangdIndexerSettingsGroup
 * and renders it with JbClangdIndexerRenderer.
 */
package fleet.language.cpp

import fleet.frontend.settings.SettingUiBuilder

internal object JbClangdIndexerUi : (SettingUiBuilder) -> Unit {
  override fun invoke(builder: SettingUiBuilder) {
    builder.presentableName = "Use JetBrains clangd for indexing"
    builder.group = clangdIndexerSettingsGroup
    builder.renderer(JbClangdIndexerRenderer)
  }
}
