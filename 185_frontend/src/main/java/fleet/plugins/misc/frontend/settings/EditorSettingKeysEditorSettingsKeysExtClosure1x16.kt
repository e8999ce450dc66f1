/*
 * When invoked with a SettingBuilder, this singleton sets the setting's UI label to "Visual guides
 * position" and assigns it to SettingsGroups.editorAppearance, the appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x16 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Visual guides position"
      group = SettingsGroups.editorAppearance
    }
  }
}
