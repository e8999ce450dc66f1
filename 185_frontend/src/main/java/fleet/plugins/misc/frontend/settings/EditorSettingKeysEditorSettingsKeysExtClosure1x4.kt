/*
 * Configures a setting's UI block with a hover tooltip label and assigns it the editor appearance
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x4: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show problems and documentation tooltip on hover"
    group = SettingsGroups.editorAppearance
  }
}
