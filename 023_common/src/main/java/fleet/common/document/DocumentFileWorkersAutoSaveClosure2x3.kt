/*
 * Issues a save request for the worker through performRequest, targeting an existing file and
 * keeping conflict checks on.
 */
package fleet.common.document

import fleet.api.OpenMode
import kotlinx.coroutines.CoroutineScope

class DocumentFileWorkersAutoSaveClosure2x3(private val thisAutoSave: DocumentFileWorkerEntity) : suspend (CoroutineScope, Pair<OTStorage, Int>) -> Unit {
  override suspend fun invoke(p1: CoroutineScope, p2: Pair<OTStorage, Int>) {
    performRequest(thisAutoSave, DocumentRequest.SaveRequest(OpenMode.Existing, ignoreConflicts = false))
  }
}
