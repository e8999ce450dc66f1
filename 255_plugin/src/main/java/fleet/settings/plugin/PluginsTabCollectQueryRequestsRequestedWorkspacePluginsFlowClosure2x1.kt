/*
 * Query closure that computes the requested plugins from the project settings of the first shared
 * workspace root, returning EMPTY instead of null at each step that finds nothing.
 */
package fleet.settings.plugin

import fleet.bundles.PluginsConfig
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.calculateRequestedPlugins
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.plugins.pluginsToInstallKey
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.querySettingsKey

internal object PluginsTabCollectQueryRequestsRequestedWorkspacePluginsFlowClosure2x1 : () -> RequestedPluginConfiguration? {
  override fun invoke(): RequestedPluginConfiguration? {
    // Only the first root is read, and with no root at all the result is EMPTY.
    val dirAddress = SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress ?: return RequestedPluginConfiguration.EMPTY
    val projectLocation = SettingsFileLocation.Project(dirAddress)
    // An absent key counts as an empty command list.
    val workspaceConfigurationCommands = querySettingsKey(projectLocation, pluginsToInstallKey) ?: emptyList()
    return calculateRequestedPlugins(PluginsConfig(workspaceConfigurationCommands)) ?: RequestedPluginConfiguration.EMPTY
  }
}
