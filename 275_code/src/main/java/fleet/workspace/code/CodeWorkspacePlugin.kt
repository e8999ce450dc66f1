/*
 * Defines a plugin whose load step registers the on-the-fly and workspace formatter services, the
 * places service and the worker that pushes daemon settings to daemon services.
 */
package fleet.workspace.code

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.workspace.code.daemon.workspaceSettingsWorker
import fleet.workspace.code.formatter.registerOnTheFlyFormatterService
import fleet.workspace.code.formatter.registerWsFormatterService
import fleet.workspace.code.navigation.registerPlacesService

class CodeWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object serves as the plugin's key, which the key property returns.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = CodeWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerOnTheFlyFormatterService()
    registerWsFormatterService()
    registerPlacesService()
    workspaceSettingsWorker()
  }
}
