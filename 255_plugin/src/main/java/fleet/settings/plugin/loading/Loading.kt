/*
 * Thin suspend extensions on MarketplaceClient that forward plugin list, icon, review, update and
 * update-info requests to its own methods, sometimes with fixed arguments. The calls share no
 * state and need no order; only the review loader turns a null reply into an exception, while the
 * others return null to the caller.
 */
package fleet.settings.plugin.loading

import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.settings.plugin.marketplace.GraphQLPluginList
import fleet.settings.plugin.marketplace.GraphQLUpdatesList
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.settings.plugin.marketplace.PluginIconTheme
import fleet.settings.plugin.marketplace.PluginQuerySpec
import fleet.settings.plugin.marketplace.PluginReview
import java.nio.file.Path

suspend fun MarketplaceClient.pluginsList(query: String = ""): GraphQLPluginList? {
  return searchPlugins(PluginQuerySpec.List(query, null, false, 0))
}

suspend fun MarketplaceClient.loadPluginIcon(
  pluginName: PluginName,
  pluginIconTheme: PluginIconTheme,
): Path? {
  return getPluginIconToPath(pluginName, pluginIconTheme)
}

suspend fun MarketplaceClient.loadPluginReviews(
  pluginName: PluginName
): List<PluginReview> {
  // Asks for reviews with the fixed arguments 0 and 10; a null reply throws rather than returning
  // an empty list.
  return getPluginReviews(pluginName.name, 0, 10) ?: throw Exception("Failed to load reviews")
}

internal suspend fun MarketplaceClient.loadPluginUpdates(
  pluginName: PluginName,
  shipVersion: PluginVersion? = null
): GraphQLUpdatesList? {
  return searchUpdates(listOf(pluginName), shipVersion)
}

suspend fun MarketplaceClient.loadPluginUpdateInfo(pluginName: PluginName, version: String): PluginDescriptor? {
  return getUpdateInformation(pluginName, version)
}
