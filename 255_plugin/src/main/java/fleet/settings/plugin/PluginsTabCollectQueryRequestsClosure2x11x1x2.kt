/*
 * Publishes a finished search to the plugins tab. It stores the results as the tab's list items,
 * each converted by toListItem with the reviews request flow, and records the query as the last
 * query.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class PluginsTabCollectQueryRequestsClosure2x11x1x2(
  private val pluginsTab: PluginsTab,
  private val results: List<PluginListItem>,
  private val query: String,
  private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Both attributes are set in one change block, so the list items and the last query are
    // written together in a single update.
    change {
      set(pluginsTab,
          PluginsTab.listItemsAttr,
          results.map {
            it.toListItem(reviewsRequestMutableFlow)
          })
      set(pluginsTab,
          PluginsTab.lastQueryAttr,
          query)
    }
  }
}
