/*
 * Moves entities in the database from an old file address to a new one, run as a function over a
 * ChangeScope. Documents and binary files each take two passes. The first pass handles those found
 * directly by the old address. The second scans every entity of the type and rebases each one
 * nested beneath the old path on the same host. Binary moves also update the opened-file entity
 * found for that binary, if one exists.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.relativeSegmentsTo
import fleet.common.document.DocumentFileEntity
import fleet.common.document.changeAddress

internal class FsNonUndoableModelMoveFileClosure5(
  private val oldAddress: FileAddress,
  private val newAddress: FileAddress,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    for (documentFileEntity in lookup(FsNonUndoableModelMoveFileClosure5x1, oldAddress)) {
      with(changeScope) {
        changeAddress(documentFileEntity, newAddress, documentFileEntity.fileAddress)
      }
    }
    // documents located below the moved address
    for (documentFileEntity in byEntityType(DocumentFileEntity::class)) {
      val relative = documentFileEntity.fileAddress.takeIf { it.hostId == oldAddress.hostId }?.path?.relativeSegmentsTo(oldAddress.path)
      // A different host gives null and an empty segment list is the old address itself, so only
      // nested paths are moved; e.g. old /a and document /a/b/c give [b, c], hence /x/b/c under
      // new /x.
      if (relative?.isNotEmpty() == true) {
        val newDocumentAddress = newAddress.child(*relative.toTypedArray())
        with(changeScope) {
          changeAddress(documentFileEntity, newDocumentAddress, documentFileEntity.fileAddress)
        }
      }
    }
    for (binary in lookup(FsNonUndoableModelMoveFileClosure5x4, oldAddress)) {
      val openedFile = lookupOne(FsNonUndoableModelMoveFileClosure5x5x1, binary)
      openedFile?.fileAddress = newAddress
      binary.fileAddress = newAddress
    }
    // binary files located below the moved address
    for (binary in byEntityType(BinaryFileEntity::class)) {
      val relative = binary.fileAddress.takeIf { it.hostId == oldAddress.hostId }?.path?.relativeSegmentsTo(oldAddress.path)
      if (relative?.isNotEmpty() == true) {
        val newFileAddress = newAddress.child(*relative.toTypedArray())
        val openedFile = lookupOne(FsNonUndoableModelMoveFileClosure5x6x1, binary)
        openedFile?.fileAddress = newFileAddress
        binary.fileAddress = newFileAddress
      }
    }
  }
}
