/*
 * Gives a setting its display name and places it in the editor appearance group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x20 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object AutoImportWidgetUi : (SettingUiBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Show Gradle / Maven project auto-import widget in the top-right corner"
    group = SettingsGroups.editorAppearance
  }
}
