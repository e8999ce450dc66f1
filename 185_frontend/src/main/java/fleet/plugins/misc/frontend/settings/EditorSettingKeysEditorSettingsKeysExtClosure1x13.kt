/*
 * When invoked with a SettingBuilder, this singleton labels the setting "Enable distraction free
 * mode" but assigns it to SettingsGroups.HIDE_FROM_UI rather than an editor group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x13 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Enable distraction free mode"
      group = SettingsGroups.HIDE_FROM_UI
    }
  }
}
