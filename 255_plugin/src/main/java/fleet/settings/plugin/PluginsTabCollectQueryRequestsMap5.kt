/*
 * Turns a flow of matches into a flow of the requested plugin configurations they carry, emitting
 * exactly one output per match.
 */
package fleet.settings.plugin

import fleet.bundles.RequestedPluginConfiguration
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap5(
  private val upstream: Flow<Match<RequestedPluginConfiguration>>,
) : Flow<RequestedPluginConfiguration> {
  override suspend fun collect(collector: FlowCollector<RequestedPluginConfiguration>): Unit {
    // Each collect call wraps its own collector, so separate collections share no state.
    val downstream = PluginsTabCollectQueryRequestsMap5Collector(collector)
    upstream.collect(downstream)
  }
}
