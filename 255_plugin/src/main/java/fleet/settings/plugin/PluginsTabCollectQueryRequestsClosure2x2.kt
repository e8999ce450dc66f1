/*
 * Suspend function value that passes a resolved plugins config, possibly null, to the builder's
 * appliedConfig and returns that call's result.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig

internal class PluginsTabCollectQueryRequestsClosure2x2 :
  suspend (PluginManagementState.Builder, ResolvedPluginsConfig?) -> PluginManagementState.Builder {
  override suspend fun invoke(builder: PluginManagementState.Builder, config: ResolvedPluginsConfig?): PluginManagementState.Builder =
    builder.appliedConfig(config)
}
