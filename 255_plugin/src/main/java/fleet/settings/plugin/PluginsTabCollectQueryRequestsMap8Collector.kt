package fleet.settings.plugin

import kotlinx.coroutines.flow.FlowCollector

internal class PluginsTabCollectQueryRequestsMap8Collector(
  private val downstream: FlowCollector<PluginManagementState.Builder>,
) : FlowCollector<String> {
  /**
   * Every emission starts over, so no state from a previous query carries into the next builder.
   */
  override suspend fun emit(value: String): Unit {
    // Fresh builder with all defaults, carrying only the query text
    val mappedValue = PluginManagementState.Builder().query(value)
    downstream.emit(mappedValue)
  }
}
