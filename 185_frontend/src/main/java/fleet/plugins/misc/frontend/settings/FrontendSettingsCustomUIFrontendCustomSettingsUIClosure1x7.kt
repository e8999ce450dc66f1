/*
 * Configures one setting's UI by giving it a display name and placing it in the editor code group,
 * then handing its drawing to a separate renderer object.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x7 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Automatically detect indentation based on file content"
      group = SettingsGroups.editorCode

      renderer(FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x7x1x1)
    }
  }
}
