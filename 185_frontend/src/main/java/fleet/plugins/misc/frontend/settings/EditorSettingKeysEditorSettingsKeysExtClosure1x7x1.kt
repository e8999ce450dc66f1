/*
 * Runs directly on a SettingUiBuilder rather than through a ui block, labelling a tab-size setting
 * under the editor code group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x7x1: SettingUiBuilder.() -> Unit = {
  presentableName = "Tab size"
  group = SettingsGroups.editorCode
}
