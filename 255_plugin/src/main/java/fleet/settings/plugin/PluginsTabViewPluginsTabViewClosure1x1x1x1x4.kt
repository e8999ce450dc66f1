/*
 * A suspend function value that runs collectLastUpdateRequests with a shared flow of plugin names
 * and a mutable PluginUpdate flow. That flow's element type matches the one
 * collectUpdateInfoRequests reads in the fifth closure.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal class PluginsTabViewPluginsTabViewClosure1x1x1x1x4(
    private val marketplaceClient: MarketplaceClient,
    private val pluginsTab: PluginsTab,
    private val lastUpdateRequestFlow: SharedFlow<PluginName>,
    private val updateInfoRequestMutableFlow: MutableSharedFlow<PluginUpdate>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The four captured values are forwarded in constructor order, and the scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        collectLastUpdateRequests(
            marketplaceClient,
            pluginsTab,
            lastUpdateRequestFlow,
            updateInfoRequestMutableFlow
        )
    }
}
