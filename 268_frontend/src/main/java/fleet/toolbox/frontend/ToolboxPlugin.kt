/*
 * On load, registers the ship supervisor and the updateToolboxTunnel command handler; the
 * companion object doubles as the plugin's key.
 */
package fleet.toolbox.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class ToolboxPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = ToolboxPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerShipSupervisor(pluginScope)
    registerToolboxPerformHandlers(pluginScope)
  }

  companion object : Plugin.Key<Unit>
}
