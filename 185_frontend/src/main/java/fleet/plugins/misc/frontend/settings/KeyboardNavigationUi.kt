/*
 * Gives the keyboard navigation setting's UI entry its display name and assigns it to the
 * HIDE_FROM_UI settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object KeyboardNavigationUi : (SettingUiBuilder)->Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Keyboard navigation"
    ui.group = SettingsGroups.HIDE_FROM_UI
  }
}
