/*
 * When invoked with a SettingBuilder, this singleton first attaches a reporter created by
 * FontReports.createReporter from FontReports.FONT_NAMES, then labels the setting "Font" under
 * SettingsGroups.editorFont.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.FontReports
import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x14 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.reporter(FontReports.createReporter(FontReports.FONT_NAMES))
    setting.ui {
      presentableName = "Font"
      group = SettingsGroups.editorFont
    }
  }
}
