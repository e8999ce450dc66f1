/*
 * Configures a setting's UI block with a soft-wrap label in the editor appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

val EditorSettingKeysEditorSettingsKeysExtClosure1x5: SettingBuilder.() -> Unit = {
  ui {
    presentableName = "Enable soft wraps"
    group = SettingsGroups.editorAppearance
    // Registers "Word wraps" as an alias alongside the presentable name.
    aliases("Word wraps")
  }
}
