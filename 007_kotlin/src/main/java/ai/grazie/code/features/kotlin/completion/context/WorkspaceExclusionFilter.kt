package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.features.resolve.isExcluded
import ai.grazie.code.insight.model.WorkspaceProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow operator that filters out items that are excluded by a [WorkspaceProvider].
 */
class WorkspaceExclusionFilter(
  private val collector: FlowCollector<Any?>,
  private val workspaceProvider: WorkspaceProvider<Any?>
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    // Decided item by item during emission; items the provider excludes never reach the downstream
    // collector.
    if (!this.workspaceProvider.isExcluded(value)) {
      this.collector.emit(value)
    }
  }
}
