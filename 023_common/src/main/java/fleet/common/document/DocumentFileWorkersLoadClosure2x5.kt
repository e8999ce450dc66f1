/*
 * Change-scope callback that applies a freshly read file to the worker's document. When the
 * document is dirty, its text is kept, and a conflict holding the new text and hash is recorded
 * only if that hash differs from hashToOverwrite. A clean document is reloaded from the new text
 * instead.
 */
package fleet.common.document

import andel.text.LineEnding
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAttributes
import fleet.rpc.core.Blob

internal class DocumentFileWorkersLoadClosure2x5(private val worker: DocumentFileWorkerEntity,
                                                 private val newFileHash: Blob,
                                                 private val newTextNormalized: String,
                                                 private val fileAttributes: FileAttributes,
                                                 private val bom: ByteArray?,
                                                 private val originalLineSeparator: LineEnding) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (worker.documentFile.isDirty) {
      if (newFileHash != worker.documentFile.hashToOverwrite) {
        worker.documentFile.conflict = DocumentConflict(
          newTextNormalized,
          newFileHash,
        )
      }
    }
    else {
      reload(
        change,
        worker.document,
        newFileHash,
        newTextNormalized,
      )
    }

    worker.documentFile.loadError = null
    // Writability follows the file's read-only attribute on every load.
    worker.document.writable = !fileAttributes.isReadonly

    worker.documentFile.fileBom = bom
    worker.documentFile.lastReadCharset = worker.documentFile.readCharset
    worker.documentFile.writeCharset = worker.documentFile.readCharset
    // The saved and current separators both take the file's original ending, so they are equal
    // once this callback has run.
    worker.documentFile.savedLineSeparator = originalLineSeparator
    worker.documentFile.lineSeparator = originalLineSeparator
  }
}
