/*
 * Records the result of a disk read on the document and its file entity, run as a function inside
 * a ChangeScope. A dirty file keeps its text and may get a conflict; a clean one reloads the
 * document. Either way, the load error is cleared and writability, BOM, charsets and line
 * separators are reset from the read.
 */
package fleet.common.document

import andel.text.LineEnding
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAttributes
import fleet.rpc.core.Blob

internal class DocumentFileWorkersLoadClosure2x5(private val documentFileWorker: DocumentFileWorkerEntity,
                                                 private val newFileHash: Blob,
                                                 private val newTextNormalized: String,
                                                 private val fileAttributes: FileAttributes,
                                                 private val bom: ByteArray,
                                                 private val originalLineSeparator: LineEnding) : (ChangeScope) -> Unit {

  override fun invoke(change: ChangeScope) {
    with(change) {
      val documentFile = documentFileWorker.documentFile
      if (documentFile.isDirty) {
        // unsaved edits are kept; the new disk content is recorded as a conflict instead
        if (newFileHash != documentFile.hashToOverwrite) {
          documentFile[DocumentFileEntity.conflictAttr] = DocumentConflict(newTextNormalized, newFileHash)
        }
      }
      else {
        documentFileWorker.document.reload(newFileHash, newTextNormalized)
      }

      documentFile[DocumentFileEntity.loadErrorAttr] = null
      documentFileWorker.document[DocumentEntity.writableAttr] = !fileAttributes.isReadonly
      documentFile[DocumentFileEntity.fileBomAttr] = bom
      documentFile[DocumentFileEntity.lastReadCharsetAttr] = documentFile.readCharset
      // The write charset is reset to the read charset, so after a load both charset attributes
      // match.
      documentFile[DocumentFileEntity.writeCharsetAttr] = documentFile.readCharset
      documentFile[DocumentFileEntity.savedLineSeparatorAttr] = originalLineSeparator
      // The saved and current separators both take the one found on disk.
      documentFile[DocumentFileEntity.lineSeparatorAttr] = originalLineSeparator
    }
  }
}
