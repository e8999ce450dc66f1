/*
 * Implements the document RPCs and builds document entities for files that are opened. Reload,
 * move and save each look up the document file by uid, get a worker entity for it and hand it a
 * request. Auto-save sends save requests through the worker channels and then waits for each one.
 * Inside a ChangeScope, getOrCreateDocumentEntity reuses or creates the file entity, applies
 * unsaved text, restores a deleted document's identity and logs, and binds places to the new
 * document. Every entity created here goes into targetPartition.
 */
package fleet.common.document

import andel.operation.Operation
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.location
import fleet.api.parent
import fleet.api.workspace.document.DocumentApi
import fleet.common.CommonPlugin
import fleet.common.backend.lookupLibraryRoots
import fleet.common.fs.BinaryFileEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.onDispose
import fleet.common.places.Place
import fleet.common.topology.Filesystem
import fleet.kernel.causal
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.tracing.spannedScope
import fleet.util.UID
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap

/**
 * targetPartition is passed to every new and withDefaultPart call in this class, so the edit logs,
 * documents and related entities all land in that partition.
 */
internal class DocumentApiImpl(val targetPartition: Int) : DocumentApi {

  private val log = KLoggers.logger<DocumentApi>()

  /**
   * Both open methods run their work inside a tracing span named "openFile"; the text and binary
   * variants differ only in the closures they pass.
   */
  override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> {
    return spannedScope("openFile", DocumentApiImplOpenTextFileClosure2(fileAddress), DocumentApiImplOpenTextFileClosure3(this, fileAddress))
  }

  override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> {
    return spannedScope("openFile", DocumentApiImplOpenBinaryFileClosure2(fileAddress), DocumentApiImplOpenBinaryFileClosure3(this, fileAddress))
  }

  /**
   * The saga runs in the common plugin's scope and is keyed on both the binary file entity and its
   * filesystem entity.
   */
  internal fun watchBinaryFileEntity(fd: BinaryFileEntity, fs: Filesystem) {
    val rootScope = findPluginScope(CommonPlugin)
    rootScope.saga(fd, fs.entity, body = DocumentApiImplWatchBinaryFileEntityClosure(fs, fd))
  }

  override suspend fun reload(documentId: DocumentFileId): IOError? {
    // When no worker can be made, a FileNotFound error is returned and no request is sent;
    // otherwise the request's result is reduced to an IOError or null.
    val worker = createWorker(documentId) ?: return IOError.FileNotFound("Couldn't find document to save")
    return performRequest(worker, DocumentRequest.LoadRequest()).getOrNull()
  }

  override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean) : IOError? {
    val worker = createWorker(documentId) ?: return IOError.FileNotFound("Couldn't find document to save")
    return performRequest(worker, DocumentRequest.MoveRequest(newAddress, force)).getOrNull()
  }

  override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean) : IOError? {
    val worker = createWorker(documentId) ?: return IOError.FileNotFound("Couldn't find document to save")
    return performRequest(worker, DocumentRequest.SaveRequest(mode, ignoreConflicts)).getOrNull()
  }

  /**
   * Returns null when no document file entity has this uid, or when that file has no document
   * attached yet.
   */
  private suspend fun createWorker(documentId: DocumentFileId): DocumentFileWorkerEntity? {
    val documentFile = lookupOne(DocumentApiImplCreateWorkerDocumentFileClosure, documentId.uid) ?: return null
    return worker(documentFile, documentFile.document ?: return null)
  }

  override suspend fun autoSaveAll() {
    // Only workers whose document has auto-save enabled, whose file is dirty and which have no
    // pending conflict are picked; a file with a conflict is never auto-saved.
    val sentReqs = byEntityType(DocumentFileWorkerEntity::class)
      .filter { it.document.isAutoSaveEnabled() && it.documentFile.isDirty && it.documentFile.conflict == null }
      .mapNotNull { documentFileWorker ->
        val docFileAddress = documentFileWorker.documentFile.fileAddress
        log.info { "Saving unsaved document `${docFileAddress}`" }
        val reqMsg = DocumentRequest.SaveRequest(OpenMode.Existing, false)
        
        // trySend does not suspend, so every request is queued before any wait begins; for
        // example, with three matching workers of which one channel is closed, two pairs are kept
        // and two joins follow.
        val sendResult = documentFileWorker.channel.trySend(causal(reqMsg))
        when {
          sendResult.isSuccess -> docFileAddress to reqMsg
          // already closed
          sendResult.isClosed -> null
          else -> {
            log.error { "Failed to send save request $reqMsg: $sendResult" }
            null
          }
        }
      }

    // Waiting happens only after all sends, so one document's wait cannot hold back another worker
    // from receiving its request.
    for ((docFileAddress, reqMsg) in sentReqs) {
      log.info { "Waiting document to be saved `${docFileAddress}`" }
      reqMsg.join()
      log.info { "Document saved `${docFileAddress}`" }
    }
  }

  internal fun ChangeScope.createEmptyEditLog(): EditLogEntity {
    return withDefaultPart(targetPartition, DocumentApiImplCreateEmptyEditLogClosure)
  }

  /**
   * Returns the file's existing document as it is; only a new document gets the unsaved text,
   * restore and place-binding steps below.
   */
  internal fun ChangeScope.getOrCreateDocumentEntity(data: DocumentData, unsavedText: String?, deletedDocument: DeletedDocumentEntity? = null): DocumentEntity {
    val doc = lookupOne(DocumentApiImplGetOrCreateDocumentEntityDocumentFileClosure, data.fileAddress) ?: run {
      new(DocumentFileEntity::class, targetPartition, DocumentApiImplGetOrCreateDocumentEntityDocumentFileClosure2x1(data, this@DocumentApiImpl, this))
    }
    // A hash that differs from the loaded data means the old edit history does not match this
    // content, so it is replaced by an empty edit log.
    if (doc.hashToOverwrite != data.hash) {
      doc.editLogEntity = createEmptyEditLog()
    }
    doc.document?.let { return it }

    val document = withDefaultPart(targetPartition, DocumentApiImplGetOrCreateDocumentEntityDocumentClosure1x1(data, doc))
    doc.document = document

    // Leftover unsaved text for this address is applied only when unsavedText is given; if the
    // hash to overwrite differs from the last saved hash, the disk text and hash are kept as a
    // conflict. The unsaved entry is deleted either way.
    val unsaved = entity(UnsavedDocumentEntity.fileAddressAttr, data.fileAddress)
    if (unsaved != null) {
      if (unsavedText != null) {
        document.mutate(this, BoundedOpenMap.empty<Nothing, Any?>(), DocumentApiImplGetOrCreateDocumentEntityClosure1x1(unsavedText))
        if (doc.hashToOverwrite != unsaved.lastSavedHash) {
          doc.conflict = DocumentConflict(data.text.charSequence().toString(), data.hash)
        }
      }
      unsaved.delete()
    }

    new(ManagedDocumentEntity::class, targetPartition, DocumentApiImplGetOrCreateDocumentEntityClosure1x2(document))
    withDefaultPart(targetPartition, DocumentApiImplGetOrCreateDocumentEntityClosure1x3(document, data))
    // Birth data from a deleted document with a first address wins over the data's content handle;
    // with neither, no birth data is made.
    if (deletedDocument?.firstFileAddress != null) {
      new(DocumentBirthDataEntity::class, targetPartition, DocumentApiImplGetOrCreateDocumentEntityClosure1x4(document, deletedDocument))
    }
    else if (data.contentHandle != null) {
      new(DocumentBirthDataEntity::class, targetPartition, DocumentApiImplGetOrCreateDocumentEntityClosure1x5(document, data))
    }

    // Restore the identity, edit log and undo logs of the deleted document
    if (deletedDocument != null) {
      // These values are read before the deleted entity is removed, since they are needed after
      // delete.
      val documentId = deletedDocument.documentId
      val lastKnownText = deletedDocument.lastKnownText
      val editLog = deletedDocument.editLog
      val undoLogsByAuthor = deletedDocument.undoLogsByAuthor
      deletedDocument.delete()

      document.uid = documentId
      // If the disk text still equals the last known text, the old edit log is reused as is;
      // otherwise one operation from the old text to the new one is appended under a random UID,
      // so the log ends at the current text.
      document.editLogEntity.editLog = if (data.text.charSequence().toString() == lastKnownText) {
        editLog
      }
      else {
        val operation = Operation.deduceOperation(lastKnownText, data.text.charSequence().toString())
        editLog.append(UID.random(), operation)
      }

      // Undo logs come back only for authors that can still be looked up; the others are dropped.
      for ((authorId, undoLog) in undoLogsByAuthor) {
        lookupOne(DocumentApiImplGetOrCreateDocumentEntityClosure1x6, authorId)?.let { author ->
          new(UndoLogEntity::class, targetPartition, DocumentApiImplGetOrCreateDocumentEntityClosure1x7x1(document, author, undoLog))
        }
      }
    }

    // Binding shared ranges (from places) to current file descriptor
    for (place in lookup(DocumentApiImplGetOrCreateDocumentEntityClosure1x8, Place.FileDescriptor(data.fileAddress.location as FileDescriptor))) {
      // Each place tied to this file's descriptor gets a fresh shared range marker on the new
      // document.
      place.rangeMarker = shared(DocumentApiImplGetOrCreateDocumentEntityClosure1x9(document, place))
    }

    return document
  }

  /**
   * A workspace root registers one dispose handler; without one, the loop walks from the file's
   * path up through parent() until it returns null, registering on every library root found at
   * each level, e.g. /a/b/c.txt, then /a/b, then /a.
   */
  internal fun ChangeScope.initOpenedFileEntityLifetime(openedFileEntity: SharedOpenedFileEntity) {
    // remove opened file entity on workspace dispose
    val wsDb = findWorkspaceRootEntity(openedFileEntity.fileAddress, true)
    if (wsDb != null) {
      wsDb.onDispose(DocumentApiImplInitOpenedFileEntityLifetimeClosure(openedFileEntity))
    }
    else {
      var cur: ProtocolPath? = openedFileEntity.fileAddress.path
      while (cur != null) {
        val libraryRootFileAddress = FileAddress(openedFileEntity.fileAddress.hostId, cur)
        lookupLibraryRoots(libraryRootFileAddress).forEach { library ->
          library.onDispose(DocumentApiImplInitOpenedFileEntityLifetimeClosure2x1(openedFileEntity, libraryRootFileAddress))
        }
        cur = cur.parent()
      }
    }
  }
}
