/*
 * Turns a flow of matches into a flow of the plugin-name sets they carry, one set per match.
 */
package fleet.settings.plugin

import fleet.bundles.PluginName
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap7(
  private val upstream: Flow<Match<Set<PluginName>>>,
) : Flow<Set<PluginName>> {
  override suspend fun collect(collector: FlowCollector<Set<PluginName>>): Unit {
    // Each collect call builds its own wrapper, so repeated collections do not interfere.
    val downstream = PluginsTabCollectQueryRequestsMap7Collector(collector)
    upstream.collect(downstream)
  }
}
