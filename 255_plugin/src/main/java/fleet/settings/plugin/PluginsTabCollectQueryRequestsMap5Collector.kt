/*
 * Unwraps each incoming match to its value and forwards it downstream in arrival order, with no
 * buffering or filtering.
 */
package fleet.settings.plugin

import fleet.bundles.RequestedPluginConfiguration
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap5Collector(
  private val downstream: FlowCollector<RequestedPluginConfiguration>,
) : FlowCollector<Match<RequestedPluginConfiguration>> {
  override suspend fun emit(value: Match<RequestedPluginConfiguration>): Unit {
    val mappedValue = value.value
    // Emit returns only after the downstream emit returns, so upstream is paced by the consumer.
    downstream.emit(mappedValue)
  }
}
