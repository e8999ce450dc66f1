/*
 * Gives a setting its display name and puts it in the editor font group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x18 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object LineHeightUi : (SettingUiBuilder) -> Unit {
  override fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Line height"
    group = SettingsGroups.editorFont
  }
}
