/*
 * Handles a read-charset change by trace-logging the file's address, then performing a LoadRequest
 * on the entity.
 */
package fleet.common.document

import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersWatchReadCharsetsClosure2x2(private val entity: DocumentFileWorkerEntity) : suspend (CoroutineScope, Unit) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, unit: Unit) {
    // The guard avoids building the message string when tracing is off.
    if( log.isTraceEnabled ){
      log.trace("readCharset has changed for file ${entity.documentFile.fileAddress}")
    }
    entity.performRequest(DocumentRequest.LoadRequest())
  }
}
