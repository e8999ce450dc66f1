/*
 * Supplier that reads the document file's current address on each call rather than capturing it
 * once.
 */
package fleet.common.document

import fleet.api.FileAddress

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x3x1(private val documentFile: DocumentFileEntity) : () -> FileAddress {
  override fun invoke(): FileAddress {
    return documentFile.fileAddress
  }
}
