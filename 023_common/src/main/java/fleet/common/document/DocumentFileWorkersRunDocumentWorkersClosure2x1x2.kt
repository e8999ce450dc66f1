/*
 * Coroutine body that runs the worker's autoSave and stays suspended for as long as that call
 * does.
 */
package fleet.common.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x2(private val worker: DocumentFileWorkerEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    worker.autoSave()
  }
}
