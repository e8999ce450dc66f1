/*
 * Configures a setting's UI block with a scrollbar-marks label, assigning the HIDE_FROM_UI group
 * instead of a named section.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x27: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Show marks on scrollbar"
    group = SettingsGroups.HIDE_FROM_UI
  }
}
