/*
 * A suspend function value that runs collectUpdateInfoRequests over a shared flow of PluginUpdate
 * values, using the captured marketplace client.
 */
package fleet.settings.plugin

import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

internal class PluginsTabViewPluginsTabViewClosure1x1x1x1x5(
    private val marketplaceClient: MarketplaceClient,
    private val updateInfoRequestFlow: SharedFlow<PluginUpdate>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until collectUpdateInfoRequests returns, and the scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        collectUpdateInfoRequests(
            marketplaceClient,
            updateInfoRequestFlow
        )
    }
}
