/*
 * Registers the WSL connector on every OS. Only on Windows does it also add the WSL action, the
 * workspace-open customizer and the WSL networking-mode and debug settings.
 */
package fleet.wsl.frontend

import fleet.frontend.settings.settings
import fleet.frontend.workspace.openWorkspaceCustomizer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.util.os.Os

public class WslPlugin : Plugin<Unit> {
  public companion object : Plugin.Key<Unit>

  /**
   * The companion object serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerConnector()
    if (Os.isWindows) {
      registerWslAction()
      this.openWorkspaceCustomizer(WslOpenWorkspaceCustomizer)
      this.settings() {
        setting(wslNetworkingModeSettingKey)
        setting(wslDebugSettingKey)
      }
    }
  }
}
