/*
 * Wraps a call to collectQueryRequests in a suspend function value that takes a CoroutineScope, so
 * it can be passed to code that launches such blocks. All eight constructor values are captured
 * once. Each invocation passes them through unchanged and in the same order.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.kernel.plugins.PluginScope
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import elnovia.StateCell

internal class PluginsTabViewPluginsTabViewClosure1x1x1x1x1(
    private val marketplaceClient: MarketplaceClient,
    private val pluginsTab: PluginsTab,
    private val queryFlow: StateFlow<String>,
    private val installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>,
    private val iconRequestMutableStateFlow: MutableStateFlow<Set<PluginName>>,
    private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>,
    private val lastUpdateRequestMutableFlow: MutableSharedFlow<PluginName>,
    private val pluginScope: PluginScope
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not passed on. The call runs in the caller's coroutine and suspends
     * until collectQueryRequests returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        collectQueryRequests(
            marketplaceClient,
            pluginsTab,
            queryFlow,
            installedVersionsState,
            iconRequestMutableStateFlow,
            reviewsRequestMutableFlow,
            lastUpdateRequestMutableFlow,
            pluginScope
        )
    }
}
