/*
 * Turns a flow of Match<PluginsConfig> into a flow of PluginsConfig by handing each collector a
 * PluginsConfigsCollector that unwraps each match's value.
 */
package fleet.common.plugins

import fleet.bundles.PluginsConfig
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PluginSettingsPluginsConfigsFlowFromSettingsInvokeSuspendInlinedMapClosure1x1(
  private val upstream: Flow<Match<PluginsConfig>>,
) : Flow<PluginsConfig> {
  override suspend fun collect(collector: FlowCollector<PluginsConfig>) {
    // Nothing runs until collect is called, and each call starts its own collection of upstream.
    upstream.collect(PluginsConfigsCollector(collector))
  }
}
