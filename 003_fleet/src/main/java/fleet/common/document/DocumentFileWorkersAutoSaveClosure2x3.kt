/*
 * Saves the worker's document by passing a save request for an existing file to performRequest;
 * the scope and pending pair are not read.
 */
package fleet.common.document

import fleet.api.OpenMode
import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersAutoSaveClosure2x3(private val autoSave: DocumentFileWorkerEntity) : suspend (CoroutineScope, Pair<OTStorage, Int>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pending: Pair<OTStorage, Int>) {
    val request: DocumentRequest = DocumentRequest.SaveRequest(OpenMode.Existing, false)
    performRequest(autoSave, request)
  }
}
