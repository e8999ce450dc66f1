/*
 * Labels a setting "Show startup page when closing the last workspace" and files it under the
 * application window group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ShowEmptyWorkspaceOnLastClosedWindowUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Show startup page when closing the last workspace"
    ui.group = SettingsGroups.applicationWindow
  }
}
