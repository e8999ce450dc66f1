/*
 * Configures the UI entry for showing key combinations when shortcuts are used and places it in
 * the application appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object KeyCombinationsUi : (SettingUiBuilder)->Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Show key combinations when using shortcuts"
    ui.group = SettingsGroups.applicationAppearance
  }
}
