/*
 * Configures the UI entry for removing trailing spaces on save with its display name and places it
 * in the editor code group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object TrailingSpacesUi : (SettingUiBuilder)->Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Remove trailing spaces on save"
    ui.group = SettingsGroups.editorCode
  }
}
