/*
 * Fetches the plugins to promote from the marketplace for the current ship plugin version, then
 * stores them as a new FeaturedMarketplacePlugins entity. Failures caught by catching are logged,
 * not rethrown: HTTP response, connect timeout and unresolved address errors at info level, and
 * anything else at error level.
 */
@file:JvmName("FeaturedMarketplacePluginsKt")

package fleet.settings.plugin

import fleet.common.plugins.currentShipPluginVersion
import fleet.kernel.change
import fleet.settings.plugin.Logger.logger
import fleet.settings.plugin.marketplace.MarketplaceClient
import fleet.util.async.catching
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.ResponseException
import java.nio.channels.UnresolvedAddressException

suspend fun populateFeaturedMarketplacePlugins(marketplaceClient: MarketplaceClient) {
  catching {
    marketplaceClient.fetchMarketplaceList("", currentShipPluginVersion(), true)
  }.apply {
    // A null exception means the fetch succeeded, so only failures are logged here.
    when (val exception = exceptionOrNull()) {
      null -> {
        // Do nothing
      }
      is ResponseException,
      is ConnectTimeoutException,
      is UnresolvedAddressException -> {
        logger.info(exception) { "Failed to populate promoted marketplace plugins" }
      }
      else -> {
        logger.error(exception) { "Exception was thrown during promoted marketplace plugins populating" }
      }
    }
    if (isSuccess) {
      val plugins = getOrThrow()
      logger.info { "Marketplace plugins found to promote: ${plugins.joinToString { it.pluginName.name }}" }
      // Each successful call creates another entity, and nothing here removes the earlier ones.
      change {
        new_(FeaturedMarketplacePlugins) {
          it.set(FeaturedMarketplacePlugins.PluginsAttr, plugins)
        }
      }
    }
  }
}
