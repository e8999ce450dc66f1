/*
 * Turns a flow of matches into a flow of the resolved plugin configs they carry, one output per
 * match.
 */
package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap6(
  private val upstream: Flow<Match<ResolvedPluginsConfig>>,
) : Flow<ResolvedPluginsConfig> {
  override suspend fun collect(collector: FlowCollector<ResolvedPluginsConfig>): Unit {
    // Nothing is read from upstream until collect runs, and each run gets a new unwrapping
    // collector.
    val downstream = PluginsTabCollectQueryRequestsMap6Collector(collector)
    upstream.collect(downstream)
  }
}
