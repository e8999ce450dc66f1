/*
 * Gives a setting its display name and puts it in the new-file editor group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x22 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object FileTemplatesUi : (SettingUiBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Suggest file templates for new files"
    group = SettingsGroups.editorNewFile
  }
}
