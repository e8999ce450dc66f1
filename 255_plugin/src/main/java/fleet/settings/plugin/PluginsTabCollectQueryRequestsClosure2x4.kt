/*
 * Suspend function value that passes a requested plugin configuration, possibly null, to the
 * builder's requestedGlobalPlugins and returns whatever builder that call gives back.
 */
package fleet.settings.plugin

import fleet.bundles.RequestedPluginConfiguration

internal class PluginsTabCollectQueryRequestsClosure2x4 :
  suspend (PluginManagementState.Builder, RequestedPluginConfiguration?) -> PluginManagementState.Builder {
  override suspend fun invoke(builder: PluginManagementState.Builder, config: RequestedPluginConfiguration?): PluginManagementState.Builder =
    builder.requestedGlobalPlugins(config)
}
