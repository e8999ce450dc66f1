/*
 * When invoked with a SettingBuilder, this singleton first attaches the shared
 * AllowedFloatReporter object as the setting's reporter, then labels it "Font size" under
 * SettingsGroups.editorFont.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.AllowedFloatReporter
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x15 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.reporter(AllowedFloatReporter)
    setting.ui {
      presentableName = "Font size"
      group = SettingsGroups.editorFont
    }
  }
}
