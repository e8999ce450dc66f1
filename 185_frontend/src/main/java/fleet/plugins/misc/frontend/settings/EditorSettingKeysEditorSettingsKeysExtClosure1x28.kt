/*
 * Configures a setting's UI block with a language, encoding and line label in the application
 * status bar group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x28: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show file language, encoding, and current line"
    group = SettingsGroups.applicationStatusBar
  }
}
