/*
 * Gives a setting its display name and puts it in the editor appearance group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x24 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object LineNumbersUi : (SettingUiBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Line numbers"
    group = SettingsGroups.editorAppearance
  }
}
