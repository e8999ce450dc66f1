/*
 * Flow collector that, for each emitted plugin name, loads that plugin's reviews from the
 * marketplace and writes them through a ReviewsRequestChange bound to the plugins tab.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.kernel.change
import fleet.settings.plugin.loading.loadPluginReviews
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.flow.FlowCollector

internal class ReviewsRequestsCollector(private val marketplaceClient: MarketplaceClient,
                                        private val pluginsTab: PluginsTab) : FlowCollector<PluginName> {
  override suspend fun emit(bundleName: PluginName) {
    val reviews = marketplaceClient.loadPluginReviews(bundleName)
    change(ReviewsRequestChange(bundleName, pluginsTab, reviews))
  }
}
