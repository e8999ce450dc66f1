/*
 * A suspend function value that, when invoked, runs collectIconsRequests with the captured client,
 * tab and icon-request state flow.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class PluginsTabViewPluginsTabViewClosure1x1x1x1x2(
    private val marketplaceClient: MarketplaceClient,
    private val pluginsTab: PluginsTab,
    private val iconRequestStateFlow: StateFlow<Set<PluginName>>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends for as long as collectIconsRequests does, and the given scope is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        collectIconsRequests(
            marketplaceClient,
            pluginsTab,
            iconRequestStateFlow
        )
    }
}
