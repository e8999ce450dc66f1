package fleet.settings.plugin

import fleet.bundles.PluginName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each upstream element must be a Match whose value is the set of plugins under progress.
 */
class PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x7(private val upstream: Flow<Any>) : Flow<Set<PluginName>> {
  override suspend fun collect(collector: FlowCollector<Set<PluginName>>) {
    upstream.collect(RequestedConfigCollector(collector))
  }
}
