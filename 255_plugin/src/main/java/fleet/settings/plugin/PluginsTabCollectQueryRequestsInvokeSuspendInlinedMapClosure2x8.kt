package fleet.settings.plugin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Starts one state builder per query string; a null query yields no builder.
 */
internal class PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x8(private val upstream: Flow<String?>) : Flow<PluginManagementState.Builder> {
  override suspend fun collect(collector: FlowCollector<PluginManagementState.Builder>) {
    upstream.collect { query ->
      if (query != null) {
        collector.emit(PluginManagementState.Builder().query(query))
      }
    }
  }
}
