/*
 * When invoked with a SettingBuilder, this singleton labels the setting "Enable smooth caret
 * animation" in its UI block and puts it in SettingsGroups.editorCaret.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x11 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Enable smooth caret animation"
      group = SettingsGroups.editorCaret
    }
  }
}
