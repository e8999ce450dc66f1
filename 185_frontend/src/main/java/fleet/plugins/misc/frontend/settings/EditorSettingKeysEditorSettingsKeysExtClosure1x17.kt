/*
 * When invoked with a SettingBuilder, this singleton labels the setting "Enable ligatures" and
 * groups it under SettingsGroups.editorFont, alongside the font name and size settings.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x17 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Enable ligatures"
      group = SettingsGroups.editorFont
    }
  }
}
