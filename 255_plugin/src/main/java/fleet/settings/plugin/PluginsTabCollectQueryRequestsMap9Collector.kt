/*
 * Builds each incoming builder and forwards the resulting state downstream in arrival order.
 */
package fleet.settings.plugin

import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap9Collector(
  private val downstream: FlowCollector<PluginManagementState>,
) : FlowCollector<PluginManagementState.Builder> {
  override suspend fun emit(value: PluginManagementState.Builder): Unit {
    // A null build drops that builder silently, and collection continues with the next one.
    val mappedValue = value.build() ?: return
    downstream.emit(mappedValue)
  }
}
