/*
 * Merges item events from two single-service wrappers into one producer by launching a collector
 * per wrapper, so both run concurrently. Each collector is told whether its wrapper's initialized
 * metadata differs from leadingInit.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

internal class DuoServiceWrappedCompletionFlowCompanionMergeItemsFlowsByLeaderClosure(
  private val wrapper1: SingleServiceWrappedCompletionFlow,
  private val leadingInit: CompletionMetadata.Initialized,
  private val wrapper2: SingleServiceWrappedCompletionFlow,
) : suspend (ProducerScope<CompletionEvent>) -> Unit {

  override suspend fun invoke(producerScope: ProducerScope<CompletionEvent>) {
    // both wrappers feed the same producer; each is compared against the leading init
    producerScope.launch {
      DuoServiceWrappedCompletionFlow.collectWrapper(wrapper1.itemsHotChannel, wrapper1.initialized != leadingInit, producerScope)
    }
    producerScope.launch {
      DuoServiceWrappedCompletionFlow.collectWrapper(wrapper2.itemsHotChannel, wrapper2.initialized != leadingInit, producerScope)
    }
  }
}
