/*
 * Suspend function value that passes a set of plugin names to the builder's pluginsUnderProgress
 * and returns that call's result.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName

internal class PluginsTabCollectQueryRequestsClosure2x8 :
  suspend (PluginManagementState.Builder, Set<PluginName>) -> PluginManagementState.Builder {
  override suspend fun invoke(builder: PluginManagementState.Builder, plugins: Set<PluginName>): PluginManagementState.Builder =
    builder.pluginsUnderProgress(plugins)
}
