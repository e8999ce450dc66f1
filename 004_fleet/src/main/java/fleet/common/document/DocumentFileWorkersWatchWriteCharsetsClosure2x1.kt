/*
 * Snapshots the file's write charset together with its last read charset as one pair, write
 * charset first, read from the worker's document file on each call.
 */
package fleet.common.document

import fleet.api.DetectedCharset

internal class DocumentFileWorkersWatchWriteCharsetsClosure2x1(private val documentFileWorker: DocumentFileWorkerEntity
) : () -> Pair<DetectedCharset, DetectedCharset> {
  override fun invoke(): Pair<DetectedCharset, DetectedCharset> {
    return Pair(documentFileWorker.documentFile.writeCharset, documentFileWorker.documentFile.lastReadCharset)
  }
}
