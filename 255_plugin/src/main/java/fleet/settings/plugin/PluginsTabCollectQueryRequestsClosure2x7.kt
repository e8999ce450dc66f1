/*
 * Suspend function value that passes a list of basic plugin infos to the builder's promotedPlugins
 * and returns the result.
 */
package fleet.settings.plugin

internal class PluginsTabCollectQueryRequestsClosure2x7 :
  suspend (PluginManagementState.Builder, List<BasicPluginInfo>) -> PluginManagementState.Builder {
  override suspend fun invoke(builder: PluginManagementState.Builder, plugins: List<BasicPluginInfo>): PluginManagementState.Builder =
    builder.promotedPlugins(plugins)
}
