/*
 * Deletes, inside one change scope, the files whose address starts with the given address, as when
 * a directory is removed with its contents. File entities holding a document have that document
 * deleted, and binary file entities are deleted through maybeShared.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType

import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.document.DocumentFileEntity
import fleet.common.document.deleteDocument
import fleet.common.document.maybeShared
import fleet.common.fs.BinaryFileEntity

internal class FsApiWithHistoryImplDeleteDocumentsInSubdirClosure2(
  private val fileAddress: FileAddress
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    byEntityType(DocumentFileEntity::class)
      .filter {
        it.fileAddress.startsWith(fileAddress)
      }
      .forEach {
        // Entities with no document are skipped, and only the document is deleted here, not the
        // file entity itself.
        it.document?.let {
          it.deleteDocument(change)
        }
      }
    byEntityType(BinaryFileEntity::class).filter { it.fileAddress.startsWith(fileAddress) }.forEach { maybeShared(change, it) { delete(it) } }
  }
}
