/*
 * Publishes a search result to the plugins tab. Each item is converted by toListItem with the
 * reviews request flow and stored as the list items, and the query is recorded as the last query.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class PluginsTabCollectQueryRequestsClosure2x11x1x3(
  private val pluginsTab: PluginsTab,
  private val result: List<PluginListItem>,
  private val query: String,
  private val reviewsRequestMutableFlow: MutableSharedFlow<PluginName>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Both sets share one change block, so the list items and the last query are written in the
    // same update.
    change {
      set(pluginsTab,
          PluginsTab.listItemsAttr,
          result.map {
            it.toListItem(reviewsRequestMutableFlow)
          })
      set(pluginsTab,
          PluginsTab.lastQueryAttr,
          query)
    }
  }
}
