/*
 * Flow collector that handles each causal document request for one worker and completes that
 * request's result, either with the handler's value or with its failure.
 */
package fleet.common.document

import fleet.kernel.Causal
import fleet.util.async.catching
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

internal class DocumentRequestCollector<T>(private val worker: DocumentFileWorkerEntity) : FlowCollector<Causal<DocumentRequest>> {
  override suspend fun emit(value: Causal<DocumentRequest>) {
    try {
      value.value.result.completeWith(catching(DocumentFileWorkersConsumeWorkerChannelClosure2x1x1(value, worker)))
    }
    catch (e: CancellationException) {
      // Callers waiting on the result get a wrapped failure, and rethrowing lets the cancellation
      // propagate.
      value.value.result.completeExceptionally(RuntimeException("Document worker has been cancelled", e))
      throw e
    }
  }
}
