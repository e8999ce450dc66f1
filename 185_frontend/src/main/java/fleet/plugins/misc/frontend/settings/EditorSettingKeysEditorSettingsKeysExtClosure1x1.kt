/*
 * A stateless singleton function object that, when invoked with a SettingBuilder, sets the
 * setting's UI label to "Indent using" and places it in SettingsGroups.editorCode.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder
import fleet.frontend.settings.SettingsGroups

internal object EditorSettingKeysEditorSettingsKeysExtClosure1x1 : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui {
      presentableName = "Indent using"
      group = SettingsGroups.editorCode
    }
  }
}
