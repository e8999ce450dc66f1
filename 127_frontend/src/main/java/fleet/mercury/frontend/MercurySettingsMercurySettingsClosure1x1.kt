/*
 * A settings UI builder step that sets the displayed name and places the setting in the Xcode
 * subgroup.
 */
package fleet.mercury.frontend

import fleet.frontend.settings.SettingUiBuilder

internal object MercurySettingsMercurySettingsClosure1x1 : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Xcodebuild credentials provider"
    ui.group = xcodeGroup
  }
}
