/*
 * Turns a flow of PluginManagementState builders into built states, skipping each builder whose
 * build call yields null.
 */
package fleet.settings.plugin

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap9(
  private val upstream: Flow<PluginManagementState.Builder>,
) : Flow<PluginManagementState> {
  override suspend fun collect(collector: FlowCollector<PluginManagementState>): Unit {
    // The output can be shorter than the input, because null builds are dropped.
    val downstream = PluginsTabCollectQueryRequestsMap9Collector(collector)
    upstream.collect(downstream)
  }
}
