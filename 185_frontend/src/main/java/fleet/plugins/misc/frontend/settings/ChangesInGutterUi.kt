/*
 * Gives a setting its display name and places it in the Git group;
 * EditorSettingKeysEditorSettingsKeysExtClosure1x25 attaches it through ui.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ChangesInGutterUi : (SettingUiBuilder) -> Unit {
  override operator fun invoke(builder: SettingUiBuilder) = builder.run {
    presentableName = "Show changes in the gutter"
    group = SettingsGroups.git
  }
}
