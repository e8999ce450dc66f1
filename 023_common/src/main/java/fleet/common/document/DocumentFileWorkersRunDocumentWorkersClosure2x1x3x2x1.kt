/*
 * Coroutine body that watches the given address for changes through the worker; the address is
 * fixed when the body is built and is not re-read.
 */
package fleet.common.document

import fleet.api.FileAddress
import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x3x2x1(private val worker: DocumentFileWorkerEntity, private val fileAddress: FileAddress) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    worker.watchFileChanges(fileAddress)
  }
}
