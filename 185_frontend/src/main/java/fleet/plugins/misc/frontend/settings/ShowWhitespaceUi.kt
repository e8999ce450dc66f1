/*
 * Gives a setting its display name and puts it in the editor appearance group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x19 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ShowWhitespaceUi : (SettingUiBuilder) -> kotlin.Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Show whitespace"
    group = SettingsGroups.editorAppearance
  }
}
