/*
 * Returns true when the document file's readCharset differs from its lastReadCharset, and false
 * when they are equal.
 */
package fleet.common.document

internal class DocumentFileWorkersWatchReadCharsetsClosure2x1(private val entity: DocumentFileWorkerEntity): () -> Boolean {
  override fun invoke(): Boolean = entity.documentFile.readCharset != entity.documentFile.lastReadCharset
}
