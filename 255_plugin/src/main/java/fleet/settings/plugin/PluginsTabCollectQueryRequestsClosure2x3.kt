/*
 * Suspend function value that passes a resolved plugins config, possibly null, to the builder's
 * workspaceConfig and returns that call's result.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig

internal class PluginsTabCollectQueryRequestsClosure2x3 :
  suspend (PluginManagementState.Builder, ResolvedPluginsConfig?) -> PluginManagementState.Builder {
  override suspend fun invoke(builder: PluginManagementState.Builder, config: ResolvedPluginsConfig?): PluginManagementState.Builder =
    builder.workspaceConfig(config)
}
