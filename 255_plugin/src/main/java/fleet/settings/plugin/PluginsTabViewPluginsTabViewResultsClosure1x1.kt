/*
 * Suspending result provider that waits 150 ms, then returns the list captured at construction,
 * unchanged.
 */
package fleet.settings.plugin

import kotlinx.coroutines.delay

import elnovia.ui.components.list.ListItem
import elnovia.ui.core.OffshoreContext

internal class PluginsTabViewPluginsTabViewResultsClosure1x1(private val lastQueryResults: List<ListItem<PluginListItem>>) : suspend (OffshoreContext) -> List<ListItem<PluginListItem>> {
  override suspend fun invoke(context: OffshoreContext): List<ListItem<PluginListItem>> {
    // delay is cancellable, so a cancelled wait returns nothing.
    delay(150)
    return lastQueryResults
  }
}
