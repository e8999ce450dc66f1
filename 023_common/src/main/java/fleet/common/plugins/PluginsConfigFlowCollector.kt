/*
 * Emits each incoming Match's value downstream as a PluginsConfig; a value that is not a Match
 * fails the cast.
 */
package fleet.common.plugins

import fleet.bundles.PluginsConfig
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.FlowCollector

class PluginsConfigFlowCollector(val collector: FlowCollector<PluginsConfig>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    @Suppress("UNCHECKED_CAST")
    collector.emit((value as Match<PluginsConfig>).value)
  }
}
