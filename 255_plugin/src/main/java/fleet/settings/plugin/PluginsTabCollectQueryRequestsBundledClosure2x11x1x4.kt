/*
 * Turns a BasicPluginInfo into a list item by handing it to the toItem extension from the
 * companion of PluginsTabCollectQueryRequestsClosure2x11x1, together with seven values captured
 * when the instance is built. Those values are the update map, the requested workspace and global
 * configurations, the resolved workspace config, the management context, the version map and the
 * bundled set. Every item mapped by one instance is therefore judged against the same snapshot of
 * that state.
 */
package fleet.settings.plugin

import fleet.settings.plugin.PluginsTabCollectQueryRequestsClosure2x11x1.Companion.toItem
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.bundles.RequestedPluginConfiguration
import fleet.bundles.ResolvedPluginsConfig

/**
 * The updates map may be null, and it is passed on to toItem as it is, together with the other six
 * values.
 */
internal class PluginsTabCollectQueryRequestsBundledClosure2x11x1x4(private val updates: Map<PluginName, Pair<PluginVersion?, PluginVersion?>>?,
                                                                     private val requestedWorkspacePlugins: RequestedPluginConfiguration,
                                                                     private val workspaceConfig: ResolvedPluginsConfig,
                                                                     private val managementContext: PluginManagementContext,
                                                                     private val versionByName: Map<PluginName, PluginVersion>,
                                                                     private val requestedGlobalPlugins: RequestedPluginConfiguration,
                                                                     private val bundledPlugins: PluginSet) : (BasicPluginInfo) -> PluginListItem.Item {
  override fun invoke(it: BasicPluginInfo): PluginListItem.Item {
    return it.toItem(updates,
                     requestedWorkspacePlugins,
                     workspaceConfig,
                     managementContext,
                     versionByName,
                     requestedGlobalPlugins,
                     bundledPlugins)
  }
}
