/*
 * Adapts a collector of resolved plugin configs so that it can consume query matches, unpacking
 * each match's pair value and forwarding only the config downstream.
 */
package fleet.workspace

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.plugins.PluginReloadRequest
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class ResolvedPluginConfigsFlowCollector<T>(
  private val unsafeFlow: FlowCollector<T>,
) : FlowCollector<Match<*>> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun emit(value: Match<*>) {
    // The reload-request half of the pair is discarded.
    val (resolvedConfig, _) = value.value as Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>
    unsafeFlow.emit(resolvedConfig as T)
  }
}
