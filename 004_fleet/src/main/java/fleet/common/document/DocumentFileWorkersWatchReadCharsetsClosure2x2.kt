/*
 * Logs a read-charset change for the worker's file, then has the worker perform a load request.
 */
package fleet.common.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersWatchReadCharsetsClosure2x2(private val documentFileWorker: DocumentFileWorkerEntity
) : suspend (CoroutineScope, Unit) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, unit: Unit) {
    Log.trace { "readCharset has changed for file ${documentFileWorker.documentFile.fileAddress}" }

    // A new load request is built on every call and handed straight to the worker.
    val request = DocumentRequest.LoadRequest()
    documentFileWorker.performRequest(request)
  }
}
