/*
 * Configures the UI entry for creating a temporary file with the New File action and places it in
 * the editor new-file group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object NewFileTempUi : (SettingUiBuilder)->Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Create temporary file using New File action"
    ui.group = SettingsGroups.editorNewFile
  }
}
