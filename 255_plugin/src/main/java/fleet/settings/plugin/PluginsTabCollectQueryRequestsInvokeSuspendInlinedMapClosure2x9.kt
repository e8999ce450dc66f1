package fleet.settings.plugin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Builds each combined builder into a state; a builder that cannot build yet gives null.
 */
internal class PluginsTabCollectQueryRequestsInvokeSuspendInlinedMapClosure2x9(private val upstream: Flow<PluginManagementState.Builder>) : Flow<PluginManagementState?> {
  override suspend fun collect(collector: FlowCollector<PluginManagementState?>) {
    upstream.collect { builder ->
      collector.emit(builder.build())
    }
  }
}
