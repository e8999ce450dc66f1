/*
 * Configures the UI entry for the exclude-folders setting with its display name and places it in
 * the global group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ExcludeFoldersUi : (SettingUiBuilder)->Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Exclude folders from workspace"
    ui.group = SettingsGroups.global
  }
}
