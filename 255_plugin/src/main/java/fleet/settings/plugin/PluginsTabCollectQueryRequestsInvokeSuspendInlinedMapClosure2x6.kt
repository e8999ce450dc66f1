package fleet.settings.plugin

import fleet.bundles.ResolvedPluginsConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each upstream element must be a Match whose value is a ResolvedPluginsConfig or null.
 */
class PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x6(private val upstream: Flow<Any>) : Flow<ResolvedPluginsConfig?> {
  override suspend fun collect(collector: FlowCollector<ResolvedPluginsConfig?>) {
    upstream.collect(RequestedConfigCollector(collector))
  }
}
