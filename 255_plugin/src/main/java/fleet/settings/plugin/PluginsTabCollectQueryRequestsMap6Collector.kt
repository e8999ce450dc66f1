/*
 * Forwards the value of each match downstream in arrival order, without buffering, filtering or
 * changing it.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap6Collector(
  private val downstream: FlowCollector<ResolvedPluginsConfig>,
) : FlowCollector<Match<ResolvedPluginsConfig>> {
  override suspend fun emit(value: Match<ResolvedPluginsConfig>): Unit {
    val mappedValue = value.value
    // Downstream suspension also suspends this emit.
    downstream.emit(mappedValue)
  }
}
