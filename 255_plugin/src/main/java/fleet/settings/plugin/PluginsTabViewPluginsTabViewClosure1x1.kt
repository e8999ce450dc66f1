/*
 * Looks up the HTTP client in the coroutine context, wraps it in a marketplace client, and runs
 * five background jobs that share it while the plugins tab entity is live. The jobs are linked by
 * four request flows. The first job gets the query, the installed versions, the plugin scope and
 * the writable ends of the icon, reviews and last-update flows, and three other jobs each read one
 * of those. The last-update job also writes plugin-update requests, which the fifth job reads. The
 * call returns only once every job has finished or been cancelled.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.net.HttpClientApi
import fleet.settings.plugin.marketplace.MarketplaceClient
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext
import kotlin.coroutines.coroutineContext

internal class PluginsTabViewPluginsTabViewClosure1x1(
  private val pluginsTab: PluginsTab,
  private val queryFlow: StateFlow<String>,
  private val installedVersionsState: StateCell<PersistentMap<PluginName, PluginVersion>>,
  private val pluginScope: PluginScope,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(offshoreContext: OffshoreContext) {
    // Fails with IllegalStateException when the context has no HttpClientApi element.
    val httpClient = coroutineContext[HttpClientApi]?.httpClient()
                     ?: error("must have an HttpClientApi in coroutine context")
    val marketplaceClient = MarketplaceClient(httpClient)
    // A state flow of a set conflates, so collectors see only the latest set of wanted icons,
    // starting from the empty set.
    val iconRequestMutableStateFlow = MutableStateFlow(emptySet<PluginName>())
    val iconRequestStateFlow = iconRequestMutableStateFlow.asStateFlow()
    // These shared flows have no replay or buffer, so a value emitted while nobody collects is
    // dropped, and otherwise emit suspends until every collector takes it.
    val reviewsRequestMutableFlow = MutableSharedFlow<PluginName>()
    val reviewsRequestFlow = reviewsRequestMutableFlow.asSharedFlow()
    val lastUpdateRequestMutableFlow = MutableSharedFlow<PluginName>()
    val lastUpdateRequestFlow = lastUpdateRequestMutableFlow.asSharedFlow()
    val updateInfoRequestMutableFlow = MutableSharedFlow<PluginUpdate>()
    val updateInfoRequestFlow = updateInfoRequestMutableFlow.asSharedFlow()

    withEntities(pluginsTab) {
      // One job per request stream, all cancelled together with the tab entity
      coroutineScope {
        launch(block = PluginsTabViewPluginsTabViewClosure1x1x1x1x1(marketplaceClient, pluginsTab, queryFlow, installedVersionsState, iconRequestMutableStateFlow, reviewsRequestMutableFlow, lastUpdateRequestMutableFlow, pluginScope))
        launch(block = PluginsTabViewPluginsTabViewClosure1x1x1x1x2(marketplaceClient, pluginsTab, iconRequestStateFlow))
        launch(block = PluginsTabViewPluginsTabViewClosure1x1x1x1x3(marketplaceClient, pluginsTab, reviewsRequestFlow))
        launch(block = PluginsTabViewPluginsTabViewClosure1x1x1x1x4(marketplaceClient, pluginsTab, lastUpdateRequestFlow, updateInfoRequestMutableFlow))
        launch(block = PluginsTabViewPluginsTabViewClosure1x1x1x1x5(marketplaceClient, updateInfoRequestFlow))
      }
    }
  }
}
