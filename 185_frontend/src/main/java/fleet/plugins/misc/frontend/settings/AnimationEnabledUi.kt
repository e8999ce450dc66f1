/*
 * Labels a setting "Enable UI animations" and places it in the application appearance settings
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object AnimationEnabledUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Enable UI animations"
    ui.group = SettingsGroups.applicationAppearance
  }
}
