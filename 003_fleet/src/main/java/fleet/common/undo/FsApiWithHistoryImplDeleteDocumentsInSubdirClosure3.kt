/*
 * Within a change scope, removes the documents of all document files under a given address prefix,
 * then hands every binary file under that prefix to maybeShared.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.common.document.DocumentFileEntity
import fleet.common.document.maybeShared
import fleet.common.fs.BinaryFileEntity

internal class FsApiWithHistoryImplDeleteDocumentsInSubdirClosure3(private val fileAddress: FileAddress): (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // A document file without a document is skipped: return@forEach ends only that element's
    // lambda, not the loop.
    DocumentFileEntity.all()
      .filter { documentFile -> documentFile.fileAddress.startsWith(fileAddress) }
      .forEach { documentFile -> change.delete(documentFile.document ?: return@forEach) }
    // Binary files are not deleted directly; each goes to maybeShared with a closure built from
    // that file.
    BinaryFileEntity.all()
      .filter { binaryFile -> binaryFile.fileAddress.startsWith(fileAddress) }
      .forEach { binaryFile -> change.maybeShared(binaryFile, FsApiWithHistoryImplDeleteDocumentsInSubdirClosure3x4x1(binaryFile)) }
  }
}
