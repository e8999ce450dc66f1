/*
 * A cold flow that lets through only the items the WorkspaceProvider does not report as excluded,
 * checking each item as it is emitted.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.insight.model.WorkspaceProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter out items that are excluded by a [WorkspaceProvider].
 */
class KotlinAiCompletionUtilsClosure3(
  private val source: Flow<Any?>,
  private val workspaceProvider: WorkspaceProvider<Any?>
) : Flow<Any?> {

  override suspend fun collect(collector: FlowCollector<Any?>) {
    // Items the filter drops are never emitted downstream, while kept items keep their source
    // order.
    this.source.collect(WorkspaceExclusionFilter(collector, this.workspaceProvider))
  }
}
