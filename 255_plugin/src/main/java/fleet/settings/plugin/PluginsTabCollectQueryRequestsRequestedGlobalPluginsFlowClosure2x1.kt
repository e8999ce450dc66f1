/*
 * Query closure that computes the requested global plugins by merging a default configuration's
 * commands with those stored under the plugins-to-install settings key.
 */
package fleet.settings.plugin

import fleet.bundles.PluginsConfig
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.calculateRequestedPlugins
import fleet.common.plugins.pluginsToInstallKey
import fleet.common.settings.querySettingsKey

internal class PluginsTabCollectQueryRequestsRequestedGlobalPluginsFlowClosure2x1(private val defaultConfig: PluginsConfig) : () -> RequestedPluginConfiguration? {
  override fun invoke(): RequestedPluginConfiguration? {
    val globalConfigurationCommands = querySettingsKey(pluginsToInstallKey)
    // Default commands come first and the settings commands follow them; the result may be null.
    return calculateRequestedPlugins(PluginsConfig(defaultConfig.commands + globalConfigurationCommands))
  }
}
