/*
 * Coroutine body that runs the worker's consumeWorkerChannel and suspends until that call returns.
 */
package fleet.common.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x1(private val worker: DocumentFileWorkerEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    worker.consumeWorkerChannel()
  }
}
