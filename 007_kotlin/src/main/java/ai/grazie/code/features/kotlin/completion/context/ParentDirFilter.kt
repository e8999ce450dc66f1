package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow operator that filters out items that are equal to a specific parent directory.
 */
class ParentDirFilter(
  private val collector: FlowCollector<Any?>,
  private val parentDir: Any?
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // Uses equals, so a null parentDir drops null items and keeps everything else.
    if (value != this.parentDir) {
      this.collector.emit(value)
    }
  }
}
