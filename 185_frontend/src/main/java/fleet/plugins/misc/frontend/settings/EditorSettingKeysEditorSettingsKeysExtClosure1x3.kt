/*
 * Configures a setting's UI block with an editor-tabs label and places it in the editor tabs
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x3: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show editor tabs"
    group = SettingsGroups.editorTabs
  }
}
