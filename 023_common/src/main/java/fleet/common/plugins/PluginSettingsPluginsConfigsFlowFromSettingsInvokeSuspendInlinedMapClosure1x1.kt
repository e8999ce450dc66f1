/*
 * Turns an untyped source flow into a PluginsConfig flow, passing the downstream collector wrapped
 * in PluginsConfigFlowCollector, which unwraps each match.
 */
package fleet.common.plugins

import fleet.bundles.PluginsConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PluginSettingsPluginsConfigsFlowFromSettingsInvokeSuspendInlinedMapClosure1x1(private val source: Flow<Any?>) : Flow<PluginsConfig> {
  override suspend fun collect(collector: FlowCollector<PluginsConfig>) {
    source.collect(PluginsConfigFlowCollector(collector))
  }
}
