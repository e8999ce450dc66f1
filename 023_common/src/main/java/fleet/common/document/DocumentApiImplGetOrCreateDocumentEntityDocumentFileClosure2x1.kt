/*
 * Initialises a DocumentFileEntity from DocumentData, clearing the operations since the last save
 * and setting the write count to zero.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope

internal class DocumentApiImplGetOrCreateDocumentEntityDocumentFileClosure2x1(private val data: DocumentData, private val documentApiImpl: DocumentApiImpl, private val changeScope: ChangeScope) : (DocumentFileEntity) -> Unit {
  override fun invoke(it: DocumentFileEntity) {
    it.fileBom = data.bom
    it.hashToOverwrite = data.hash
    it.fileAddress = data.fileAddress
    it.operationsSinceLastSave = OTStorage.empty
    // Creates a fresh edit log through DocumentApiImpl's createEmptyEditLog extension, within the
    // captured change scope.
    it.editLogEntity = with(documentApiImpl) { changeScope.createEmptyEditLog() }
    it.savedLineSeparator = data.lineSeparator
    // The saved and current line separators start equal, and so do the three charsets below.
    it.lineSeparator = data.lineSeparator
    it.readCharset = data.charset
    it.lastReadCharset = data.charset
    it.writeCharset = data.charset
    it.writeCount = 0
  }
}
