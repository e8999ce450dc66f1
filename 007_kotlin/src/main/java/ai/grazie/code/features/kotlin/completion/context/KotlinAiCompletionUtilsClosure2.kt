package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter out items that are equal to a specific parent directory.
 */
class KotlinAiCompletionUtilsClosure2(
  private val source: Flow<Any?>,
  private val parentDir: Any?
) : Flow<Any?> {

  override suspend fun collect(collector: FlowCollector<Any?>) {
    // Filtering happens lazily during collection; the source is not read until collect is called.
    this.source.collect(ParentDirFilter(collector, this.parentDir))
  }
}
