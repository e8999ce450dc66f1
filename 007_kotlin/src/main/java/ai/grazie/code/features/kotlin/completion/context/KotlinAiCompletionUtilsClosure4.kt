/*
 * A cold flow that drops every item equal to the current file address; FileAddressFilter compares
 * each item with equals.
 */
package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter out items with the current file address.
 */
class KotlinAiCompletionUtilsClosure4(
  private val source: Flow<Any?>,
  private val fileAddress: Any?
) : Flow<Any?> {

  override suspend fun collect(collector: FlowCollector<Any?>) {
    // Every other item passes through unchanged.
    this.source.collect(FileAddressFilter(collector, this.fileAddress))
  }
}
