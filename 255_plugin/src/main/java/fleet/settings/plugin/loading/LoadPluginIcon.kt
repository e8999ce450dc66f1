package fleet.settings.plugin.loading

import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.settings.plugin.marketplace.PluginIconTheme
import java.nio.file.Path

/**
 * Downloads the icon of [pluginName] in [pluginIconTheme] with [marketplaceClient], as
 * [MarketplaceClient.loadPluginIcon] does.
 */
suspend fun loadPluginIcon(
  marketplaceClient: MarketplaceClient,
  pluginName: PluginName,
  pluginIconTheme: PluginIconTheme,
): Path? = marketplaceClient.loadPluginIcon(pluginName, pluginIconTheme)
