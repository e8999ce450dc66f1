/*
 * Suspend function value that fetches the marketplace plugin list for the captured query, using
 * the current ship plugin version from currentShipPluginVersion.
 */
package fleet.settings.plugin

import fleet.common.plugins.currentShipPluginVersion
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.CoroutineScope

internal class PluginsTabCollectQueryRequestsResultFromMarketplaceClosure2x11x1x1x1(
  private val marketplaceClient: MarketplaceClient,
  private val query: String
) : suspend (CoroutineScope) -> List<BasicPluginInfo> {
  /**
   * The third argument is true exactly when the query has no characters, so a blank search and a
   * typed search reach the client with different flags.
   */
  override suspend fun invoke(scope: CoroutineScope): List<BasicPluginInfo> =
    marketplaceClient.fetchMarketplaceList(query, currentShipPluginVersion(), query.isEmpty())
}
