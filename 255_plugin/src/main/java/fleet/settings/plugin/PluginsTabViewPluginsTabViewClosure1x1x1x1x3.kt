/*
 * A suspend function value that runs collectReviewsRequests with the captured client, tab and
 * shared flow of plugin names.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

internal class PluginsTabViewPluginsTabViewClosure1x1x1x1x3(
    private val marketplaceClient: MarketplaceClient,
    private val pluginsTab: PluginsTab,
    private val reviewsRequestFlow: SharedFlow<PluginName>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Completion and failure come solely from collectReviewsRequests, because the scope argument
     * is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        collectReviewsRequests(
            marketplaceClient,
            pluginsTab,
            reviewsRequestFlow
        )
    }
}
