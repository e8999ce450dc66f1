/*
 * Maps each upstream query string to a new PluginManagementState builder holding that query, with
 * the per-item work done by the matching collector.
 */
package fleet.settings.plugin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap8(
  private val upstream: Flow<String>,
) : Flow<PluginManagementState.Builder> {
  override suspend fun collect(collector: FlowCollector<PluginManagementState.Builder>): Unit {
    val downstream = PluginsTabCollectQueryRequestsMap8Collector(collector)
    upstream.collect(downstream)
  }
}
