/*
 * Names a setting "Use native file chooser for local workspaces" but assigns it to the
 * HIDE_FROM_UI group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object UseSystemFileDialogUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Use native file chooser for local workspaces"
    ui.group = SettingsGroups.HIDE_FROM_UI
  }
}
