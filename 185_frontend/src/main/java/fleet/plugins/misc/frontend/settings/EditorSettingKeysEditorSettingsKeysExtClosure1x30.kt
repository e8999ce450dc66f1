/*
 * Configures a setting's UI block with an indent-guides label under the editor appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x30: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show indent guides"
    group = SettingsGroups.editorAppearance
  }
}
