/*
 * A suspending function object that ignores its coroutine scope and runs processDocumentFile on
 * its worker.
 */
package fleet.common.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x1(private val documentFileWorker: DocumentFileWorkerEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    processDocumentFile(documentFileWorker)
  }
}
