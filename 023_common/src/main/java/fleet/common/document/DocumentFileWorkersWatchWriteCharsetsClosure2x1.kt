/*
 * Reads the document file's write charset paired with its last read charset, which may be null,
 * for a watcher to compare.
 */
package fleet.common.document

import fleet.api.DetectedCharset

internal class DocumentFileWorkersWatchWriteCharsetsClosure2x1(private val entity: DocumentFileWorkerEntity) : () -> Pair<DetectedCharset, DetectedCharset?> {
  override fun invoke(): Pair<DetectedCharset, DetectedCharset?> = entity.documentFile.writeCharset to entity.documentFile.lastReadCharset
}
