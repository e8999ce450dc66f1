/*
 * Configures a setting's UI block with a tab-limit label, in the same editor tabs group as the
 * editor-tabs setting.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x6: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Tab limit"
    group = SettingsGroups.editorTabs
  }
}
