package fleet.settings.plugin

import fleet.bundles.RequestedPluginConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each upstream element must be a Match whose value is a RequestedPluginConfiguration or null.
 */
class PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x5(private val upstream: Flow<Any>) : Flow<RequestedPluginConfiguration?> {
  override suspend fun collect(collector: FlowCollector<RequestedPluginConfiguration?>) {
    upstream.collect(RequestedConfigCollector(collector))
  }
}
