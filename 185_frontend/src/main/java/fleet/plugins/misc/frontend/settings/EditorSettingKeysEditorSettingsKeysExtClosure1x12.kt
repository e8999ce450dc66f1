/*
 * When invoked with a SettingBuilder, this singleton gives the setting the UI label "Caret shape"
 * and files it under SettingsGroups.editorCaret with the caret options.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x12 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Caret shape"
      group = SettingsGroups.editorCaret
    }
  }
}
