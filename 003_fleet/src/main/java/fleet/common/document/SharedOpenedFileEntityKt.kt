/*
 * Opens files through DocumentApi and resolves the returned UIDs to entities in the kernel
 * database, looking up SharedOpenedFileEntity by file address where possible. Text documents are
 * held by a DocumentRetainerEntity: openTextDocument runs a body with the document and then
 * deletes the retainer, while the test-only variant keeps it. openTextDocuments consumes open and
 * close requests keyed by file address plus a per-call tag. lookupDocument finds an already opened
 * document without calling the API.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.getOrNull
import fleet.api.workspace.document.DocumentApi
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.tracing.spannedScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

val Int.MB: FileSizeThreshold get() = FileSizeThreshold(this.toLong())

suspend fun openSharedBinaryFileEntity(documentApi: DocumentApi, fileAddress: FileAddress): SharedOpenedFileEntity? {
  change {
  }
  val existingEntity = lookupOne(SharedOpenedFileEntity::fileAddress, fileAddress)
  // An existing entity is reused only when it already has a binary file entity; otherwise the API
  // is asked to open the file.
  if (existingEntity?.binaryFileEntity != null) return existingEntity
  val documentId = documentApi.openBinaryFile(fileAddress).getOrNull()
  // Yields null when opening fails or the UID does not resolve to a SharedOpenedFileEntity.
  return documentId?.let { byUidOrNull(it) as? SharedOpenedFileEntity }
}

@TestOnly
suspend fun openAndLeakTextDocument(documentApi: DocumentApi, fileAddress: FileAddress): DocumentEntity {
  // Unlike openTextDocument, the retainer is never deleted here, so the document stays held after
  // return.
  return spannedScope("openAndLeakTextDocument", {
    this["fileName"] = fileAddress.path.components.last()
  }) {
    val documentId = documentApi.openTextFile(fileAddress).getOrNull()
    val retainer = documentId?.let { byUidOrNull(it) as? DocumentRetainerEntity }
    retainer?.document ?: error("cannot open $fileAddress as a text document")
  }
}

suspend fun <T> openTextDocument(documentApi: DocumentApi, fileAddress: FileAddress, body: suspend CoroutineScope.(DocumentEntity) -> T): T {
  return spannedScope("openTextDocument", {
    this["fileName"] = fileAddress.path.components.last()
  }) {
    val documentId = documentApi.openTextFile(fileAddress).getOrNull()
    // Throws when opening fails or the UID is not a retainer, before the try block, so there is
    // nothing to clean up.
    val retainerEntity = documentId?.let { byUidOrNull(it) as? DocumentRetainerEntity } ?: error("cannot open $fileAddress as a text document")
    try {
      // Runs the body while the retained document entity is still alive.
      val document = retainerEntity.document
      withEntities(document) {
        body(document)
      }
    }
    finally {
      // The retainer goes away even when the caller is cancelled, so the hold on the document ends.
      withContext(NonCancellable) {
        change {
          if (retainerEntity.exists()) delete(retainerEntity)
        }
      }
    }
  }
}

suspend fun openTextDocuments(documentApi: DocumentApi, requests: Flow<OpenCloseTextDocumentRequest>, factory: (ChangeScope, DocumentEntity) -> Entity) {
  // One tag per call keeps this flow's tagged addresses apart from those of other callers opening
  // the same file.
  val tag = UID.random()
  requests.collect {
    val taggedFileAddress = TaggedFileAddress(it.fileAddress, tag)
    when (it) {
      is OpenCloseTextDocumentRequest.Open -> {
        // A repeated Open for an address already tracked under this tag is ignored.
        if (lookupOne(OpenedTaggedDocument::taggedFileAddress, taggedFileAddress) == null) {
          openTextDocument(documentApi, it.fileAddress, SharedOpenedFileEntityOpenTextDocumentsClosure2x2(taggedFileAddress, factory))
        }
      }
      is OpenCloseTextDocumentRequest.Close -> {
        change(SharedOpenedFileEntityOpenTextDocumentsClosure2x3(taggedFileAddress))
      }
    }
  }
}

fun FileDescriptor.lookupDocument(): DocumentEntity? {
  val descriptor = this
  // A Document descriptor is tried by UID first and falls back to its file address; the result is
  // null if both miss.
  return when (descriptor) {
    is FileDescriptor.Address -> lookupOne(SharedOpenedFileEntity::fileAddress, descriptor.fileAddress)?.documentEntity
    is FileDescriptor.Document -> (byUidOrNull(descriptor.documentId) as? DocumentEntity) ?: descriptor.fallbackFileAddress?.let {
      lookupOne(SharedOpenedFileEntity::fileAddress, it)?.documentEntity
    }
  }
}
