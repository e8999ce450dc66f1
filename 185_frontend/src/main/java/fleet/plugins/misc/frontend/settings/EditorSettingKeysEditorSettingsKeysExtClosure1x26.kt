/*
 * Configures a setting's UI block with a breadcrumbs label and places it in the application status
 * bar group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x26: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show navigation breadcrumbs"
    group = SettingsGroups.applicationStatusBar
  }
}
