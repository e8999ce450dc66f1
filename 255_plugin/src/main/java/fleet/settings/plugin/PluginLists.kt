/*
 * Builds three plugin lists: marketplace search results, installed workspace plugins, and bundled
 * plugins not in a given exclusion set. The marketplace list comes from a client search. The two
 * local lists turn descriptor metadata into BasicPluginInfo, using "Unknown author" when vendor is
 * absent and a size of zero. Both local lists hide descriptors whose "visible" meta is "false" or
 * whose name is in ALL_MICRO_PLUGINS, then match the query against the readable name ignoring
 * case. fetchInstalledList also writes installed versions into a state cell.
 */
package fleet.settings.plugin

import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.bundles.PluginVersion
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.bundledPluginSet
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.settings.plugin.marketplace.MarketplaceUrls
import fleet.settings.plugin.marketplace.PluginQuerySpec
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.toPersistentMap
import elnovia.StateCell
import elnovia.set

/**
 * A null search response becomes an empty list rather than an error; offset is passed through for
 * paging.
 */
internal suspend fun MarketplaceClient.fetchMarketplaceList(
  query: String,
  shipVersion: PluginVersion?,
  featured: Boolean,
  offset: Int = 0,
): List<BasicPluginInfo> = searchPlugins(PluginQuerySpec.List(query, shipVersion, featured, offset))?.plugins.orEmpty().map {
  BasicPluginInfo(it)
}


internal fun fetchInstalledList(
  query: String,
  bundledPluginsSet: PluginSet,
  workspaceResolvedConfig: ResolvedPluginsConfig,
  requestedGlobalPlugins: Map<PluginName, PluginVersion?>,
  installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>,
): Set<BasicPluginInfo> {
  val workspaceInstalled = workspaceResolvedConfig.bundlesToLoad
  val bundledPlugins = bundledPluginsSet.plugins.associateBy(PluginDescriptor::name)
  // Duplicates collapse through toSet, then any descriptor sharing a name with a bundled plugin is
  // dropped whatever its version.
  val installed = workspaceInstalled.toSet()
    .filterNot { bundledPlugins.containsKey(it.name) }

  val installedVersions = installed.associate { it.name to it.version }
  // The cell gets versions before the visibility and query filters, so hidden plugins still appear
  // there; if two descriptors share a name, associate keeps the later version.
  installedVersionsState.set(installedVersions.toPersistentMap())

  // Collecting into a Set merges entries that build equal BasicPluginInfo values.
  return installed.asSequence()
    // don't show plugins that are considered internal
    .filter { it.meta["visible"] != "false" && !ALL_MICRO_PLUGINS.contains(it.name.name) }
    .filter { query.isBlank() || isMatchingName(it.readableName(), query) }
    .map { descriptor ->
      BasicPluginInfo(
        pluginName = descriptor.name,
        name = descriptor.readableName(),
        author = descriptor.meta["vendor"] as? String ?: "Unknown author",
        sizeMB = 0.0f,
        pluginURL = MarketplaceUrls.pluginPageURL(descriptor.name.name),
        rating = null,
        tags = emptyList(),
        description = descriptor.meta["description"] as String?,
        docUrl = descriptor.meta["documentation-url"] as String?,
        frontendOnly = descriptor.meta["frontend-only"] == "true"
      )
    }
    .toSet()
}

// lists the bundled plugins not in filterOutSet as uninstalled items, filtered by the query.
internal suspend fun uninstalledBundledPlugins(
  query: String,
  managementContext: PluginManagementContext,
  filterOutSet: Set<PluginName>,
): List<PluginListItem.Item> =
    bundledPluginSet().plugins.asSequence()
      .filterNot { filterOutSet.contains(it.name) }
      .filter { it.meta["visible"] != "false" && !ALL_MICRO_PLUGINS.contains(it.name.name) }
      .filter { query.isBlank() || isMatchingName(it.readableName(), query) }
      .map { descriptor ->
        BasicPluginInfo(
          pluginName = descriptor.name,
          name = descriptor.readableName(),
          author = descriptor.meta["vendor"] as? String ?: "Unknown author",
          sizeMB = 0.0f,
          pluginURL = MarketplaceUrls.pluginPageURL(descriptor.name.name),
          rating = null,
          tags = emptyList(),
          description = descriptor.meta["description"] as String?,
          docUrl = descriptor.meta["documentation-url"] as String?,
          frontendOnly = descriptor.meta["frontend-only"] == "true"
        )
      }
      .map { PluginListItem.Item(it, PluginInstalledState.UNINSTALLED, managementContext, RequiredState.NOT_REQUESTED) }
      .toList()

/**
 * Falls back to the plugin name when "readableName" is missing or not a String.
 */
internal fun PluginDescriptor.readableName() = meta["readableName"] as? String ?: name.name

/**
 * For example, the query "Py" matches "python-support"; an empty query matches any name.
 */
internal fun isMatchingName(name: String, query: String): Boolean {
  return name.lowercase().contains(query.lowercase())
}
