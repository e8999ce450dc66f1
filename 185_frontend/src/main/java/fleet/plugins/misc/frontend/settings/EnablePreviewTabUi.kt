/*
 * Gives a setting its display name and puts it in the editor tabs group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x2 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object EnablePreviewTabUi : (SettingUiBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Enable preview tab"
    group = SettingsGroups.editorTabs
  }
}
