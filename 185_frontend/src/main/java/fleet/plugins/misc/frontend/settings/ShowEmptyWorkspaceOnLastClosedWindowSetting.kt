/*
 * Attaches the ShowEmptyWorkspaceOnLastClosedWindowUi presentation to the setting builder it is
 * invoked with.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object ShowEmptyWorkspaceOnLastClosedWindowSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(ShowEmptyWorkspaceOnLastClosedWindowUi)
  }
}
