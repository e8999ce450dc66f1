/*
 * Creates a document file entity in a change scope. Its byte order mark, hash, address, line
 * separator and charset come from the loaded data. It starts with an empty edit log created
 * through the API implementation.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

internal class DocumentApiImplGetOrCreateDocumentFileEntityClosure1x1(private val data: DocumentData, private val impl: DocumentApiImpl) : (ChangeScope) -> DocumentFileEntity {
  override fun invoke(scope: ChangeScope): DocumentFileEntity {
    return scope.new(DocumentFileEntity) { initDocumentFile(scope, it) }
  }

  private fun initDocumentFile(scope: ChangeScope, target: EntityBuilder.Target<DocumentFileEntity>) {
    target.set(DocumentFileEntity.fileBomAttr, data.bom)
    target.set(DocumentFileEntity.hashToOverwriteAttr, data.hash)
    target.set(DocumentFileEntity.fileAddressAttr, data.fileAddress)
    // The storage of operations since the last save starts empty.
    target.set(DocumentFileEntity.operationsSinceLastSaveAttr, OTStorage.empty)
    // The edit log entity is created in the same scope while the file entity is still being built.
    target.set(DocumentFileEntity.editLogEntityAttr, with(impl) { scope.createEmptyEditLog() })
    // The saved and current line separators start equal.
    target.set(DocumentFileEntity.savedLineSeparatorAttr, data.lineSeparator)
    target.set(DocumentFileEntity.lineSeparatorAttr, data.lineSeparator)
    // The read, last-read and write charsets all start as the data's single charset, and the write
    // count starts at zero.
    target.set(DocumentFileEntity.readCharsetAttr, data.charset)
    target.set(DocumentFileEntity.lastReadCharsetAttr, data.charset)
    target.set(DocumentFileEntity.writeCharsetAttr, data.charset)
    target.set(DocumentFileEntity.writeCountAttr, 0L)
  }
}
