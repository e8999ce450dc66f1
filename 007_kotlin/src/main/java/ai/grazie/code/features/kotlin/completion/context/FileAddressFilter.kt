package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow operator that filters out items that are equal to a specific file address.
 */
class FileAddressFilter(
  private val collector: FlowCollector<Any?>,
  private val fileAddress: Any?
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    // Comparison uses equals; items of another type than the address are always passed through.
    if (value != this.fileAddress) {
      this.collector.emit(value)
    }
  }
}
