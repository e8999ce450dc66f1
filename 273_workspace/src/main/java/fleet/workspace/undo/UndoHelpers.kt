package fleet.workspace.undo

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.startsWith
import fleet.api.workspace.document.ContentStorageApi
import fleet.common.document.DocumentFileEntity
import fleet.common.fs.BinaryFileEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformWhile

/** Splits the list into runs of neighbours with the same [key]; the order of the elements is kept. */
internal fun <T, K> List<T>.chunkedBy(key: (T) -> K): List<List<T>> {
  val chunks = ArrayList<List<T>>()
  var current = ArrayList<T>()
  var currentKey: Any? = null
  for (element in this) {
    val k = key(element)
    if (current.isNotEmpty() && k != currentKey) {
      chunks.add(current)
      current = ArrayList()
    }
    current.add(element)
    currentKey = k
  }
  if (current.isNotEmpty()) chunks.add(current)
  return chunks
}

/** The history entries, newest first, up to and including the first one that holds [handle]'s content. */
internal fun Flow<ContentStorageApi.FileListEntry>.takeTillFirst(handle: ContentStorageApi.BlobObjectHandle): Flow<ContentStorageApi.FileListEntry> =
  transformWhile { entry ->
    emit(entry)
    val content = entry.content
    !(content == handle || content?.id == handle.id)
  }

/** [address] moved from under [from] to under [to]. */
private fun movedAddress(address: FileAddress, from: FileAddress, to: FileAddress): FileAddress =
  FileAddress(to.hostId, ProtocolPath(to.path.root, to.path.components + address.path.components.drop(from.path.components.size)))

/** Repoints the document and binary file entities under the moved directory [oldAddress] to [newAddress]. */
internal fun ChangeScope.directoryMoveTransaction(oldAddress: FileAddress, newAddress: FileAddress) {
  for (documentFile in byEntityType(DocumentFileEntity::class)) {
    if (documentFile.fileAddress.startsWith(oldAddress)) {
      documentFile.fileAddress = movedAddress(documentFile.fileAddress, oldAddress, newAddress)
    }
  }
  for (binaryFile in byEntityType(BinaryFileEntity::class)) {
    if (binaryFile.fileAddress.startsWith(oldAddress)) {
      binaryFileMoveTransaction(binaryFile, movedAddress(binaryFile.fileAddress, oldAddress, newAddress))
    }
  }
}

/** Repoints a binary file entity to the address its file was moved to. */
internal fun ChangeScope.binaryFileMoveTransaction(binaryFileEntity: BinaryFileEntity, newAddress: FileAddress) {
  binaryFileEntity.fileAddress = newAddress
}
