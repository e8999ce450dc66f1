/*
 * Groups file-system edits into undo commands and deletes the document and binary file entities
 * for a path. The command overloads run a block in an FsUndoableModelContext, whose
 * FileUndoOperation channel feeds a coroutine launched alongside it. doGroupedOperation starts an
 * undo session fed by an outer channel, and a launched coroutine forwards an inner file-operation
 * channel to it. Every channel is closed when the body ends, carrying the body's exception if it
 * threw. The delete functions store document content before deleting inside change.
 */
package fleet.common.fs

import andel.undo.UndoGroupAttributes
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.workspace.document.UndoApi
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.maybeShared
import fleet.common.document.storeDocumentContentIfNeeded
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.util.channels.channels
import fleet.api.startsWith
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * Wraps the description into UndoGroupAttributes and delegates to the overload below.
 */
suspend fun <T> UndoApi?.command(
  user: UserEntity,
  description: String,
  f: suspend FsUndoableModelContext.() -> T,
): T =
  command(user, UndoGroupAttributes.with(UndoGroupAttributes.description, description), f)

suspend fun <T> UndoApi?.command(
  user: UserEntity,
  undoGroupKey: UndoGroupAttributes,
  f: suspend FsUndoableModelContext.() -> T,
): T = coroutineScope {
  val undoApi = this@command
  // A null UndoApi runs the block with no channel, so no coroutine is launched and nothing is
  // recorded.
  if (undoApi == null) {
    FsUndoableModelContext(null).f()
  }
  else {
    val (send, receive) = channels<FileUndoOperation>()
    launch(block = FsUndoableModelCommandClosure3x1(undoApi, user, receive, undoGroupKey))
    try {
      FsUndoableModelContext(send).f()
        .also {
          // Closing on both paths gives the launched consumer end of input, and coroutineScope
          // returns only after that child completes.
          send.close()
        }
    } catch (e: Throwable) {
      send.close()
      throw e
    }
  }
}

suspend fun <T> UndoApi.doGroupedOperation(
  user: UserEntity,
  undoGroupAttributes: UndoGroupAttributes,
  body: suspend UndoSessionContext.() -> T,
) {
  val (send, receive) = channels<UndoApi.UndoOperation>()

  // the session's operation channel is closed with the failure cause, if any
  var cause: Throwable? = null
  try {
    // The session consumes the outer channel as a flow for the rest of this call.
    startSession(deprecatedUid(user), undoGroupAttributes, receive.consumeAsFlow())

    coroutineScope {
      val (innerSend, innerRecv) = channels<FileUndoOperation>()
      var innerCause: Throwable? = null
      try {
        launch(block = FsUndoableModelDoGroupedOperationClosure2x1x1x1(innerRecv, send))

        UndoSessionContext(send, FsUndoableModelContext(innerSend)).body()
      } catch (e: Throwable) {
        innerCause = e
        throw e
      }
      finally {
        // The body's exception, or null on success, becomes the inner channel's close cause seen
        // by the forwarding coroutine.
        innerSend.close(innerCause)
      }
    }
  } catch (e: Throwable) {
    cause = e
    throw e
  }
  finally {
    // This runs after coroutineScope, so the outer channel closes only once the forwarder has
    // finished.
    send.close(cause)
  }
}

suspend fun deleteDocumentEntities(
  hostId: HostId,
  path: ProtocolPath,
) {
  val addr = FileAddress(hostId, path)
  val documentFileEntity = entity(DocumentFileEntity.fileAddressAttr, addr)
  val binaryFileEntity = entity(BinaryFileEntity.fileAddressAttr, addr)

  documentFileEntity?.document?.let { storeDocumentContentIfNeeded(it) }

  if (documentFileEntity != null || binaryFileEntity != null) {
    change {
      // exists() is checked again inside the change because the entity was looked up outside it.
      if (documentFileEntity != null && documentFileEntity.exists()) {
        documentFileEntity.document?.let {
          delete(it)
        }
      }
      if (binaryFileEntity != null) {
        maybeShared(binaryFileEntity, FsUndoableModelDeleteDocumentEntitiesClosure3x1(binaryFileEntity))
      }
    }
  }
}

suspend fun deleteDocumentEntitiesMultiple(
  hostId: HostId,
  path: ProtocolPath,
) {
  val addr = FileAddress(hostId, path)
  // The elvis returns false for documents with no file entity, so content is stored only for
  // documents under addr.
  DocumentEntity.all()
    .filter { it.documentFileEntity?.fileAddress?.startsWith(addr) ?: return@filter false }
    .forEach {
      storeDocumentContentIfNeeded(it)
    }

  change {
    for (documentFile in DocumentFileEntity.all()) {
      if (documentFile.fileAddress.startsWith(addr)) {
        documentFile.document?.let {
          delete(it)
        }
        // The file entity itself is deleted too, not just its document.
        delete(documentFile)
      }
    }
    for (binary in BinaryFileEntity.all()) {
      if (binary.fileAddress.startsWith(addr)) {
        maybeShared(binary, FsUndoableModelDeleteDocumentEntitiesMultipleClosure4x2x1(binary))
      }
    }
  }
}
