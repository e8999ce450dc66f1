/*
 * Passes the set held by each match downstream unchanged and in arrival order, with no buffering.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap7Collector(
  private val downstream: FlowCollector<Set<PluginName>>,
) : FlowCollector<Match<Set<PluginName>>> {
  override suspend fun emit(value: Match<Set<PluginName>>): Unit {
    val mappedValue = value.value
    // Suspends until downstream accepts the set.
    downstream.emit(mappedValue)
  }
}
