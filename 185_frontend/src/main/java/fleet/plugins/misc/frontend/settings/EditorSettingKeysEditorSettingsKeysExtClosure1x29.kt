/*
 * Configures a setting's UI block with a visual-guides label and files it under the editor
 * appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x29: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show visual guides"
    group = SettingsGroups.editorAppearance
  }
}
