package fleet.common.document

import fleet.kernel.Causal
import fleet.util.async.catching
import java.util.concurrent.CancellationException
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.flow.FlowCollector

/**
 * Completes [DocumentRequest.result] for every request the worker takes from its channel.
 *
 * When the worker is cancelled while handling a request, the request is still completed exceptionally,
 * so the caller knows something happened.
 */
private class WorkerChannelCollector(private val worker: DocumentFileWorkerEntity) :
  FlowCollector<Causal<DocumentRequest>> {
  override suspend fun emit(value: Causal<DocumentRequest>) {
    try {
      val result = value.value.result
      // completeWith stores either the handler's return value or its failure, so ordinary errors
      // reach the caller as results.
      result.completeWith(catching {
        handleRequest(value, worker)
      })
    }
    catch (e: CancellationException) {
      // Completing exceptionally before rethrowing keeps the caller awaiting result from waiting
      // forever when cancellation interrupts handleRequest.
      value.value.result.completeExceptionally(RuntimeException("Document worker has been cancelled", e))
      // Rethrowing lets cancellation still stop the collecting coroutine.
      throw e
    }
  }
}
