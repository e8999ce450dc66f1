/*
 * Turns an untyped upstream flow of Match elements into a flow of BasicPluginInfo lists.
 */
package fleet.settings.plugin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x3(private val upstream: Flow<Any>) : Flow<List<BasicPluginInfo>> {
  override suspend fun collect(collector: FlowCollector<List<BasicPluginInfo>>) {
    // Each collect call collects upstream again rather than sharing earlier results.
    upstream.collect(BasicPluginInfoCollector(collector))
  }
}
