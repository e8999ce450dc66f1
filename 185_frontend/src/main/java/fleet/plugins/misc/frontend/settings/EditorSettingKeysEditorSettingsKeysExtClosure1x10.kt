/*
 * When invoked with a SettingBuilder, this singleton sets the setting's UI label to "Enable caret
 * blinking" and assigns it to SettingsGroups.editorCaret, the caret group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x10 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Enable caret blinking"
      group = SettingsGroups.editorCaret
    }
  }
}
