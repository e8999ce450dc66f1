/*
 * Defines the file-system operations that can be recorded for undo and runs caller code inside an
 * undo context. `command` starts a background recorder that turns file modifications from a
 * channel into one undo patch, runs the caller's block with a context writing to that channel,
 * then closes the channel. `doGroupedOperation` instead opens an undo session and forwards each
 * modification into it as an operation. Helpers also delete document and binary-file entities for
 * one path or a whole subtree inside a single change transaction.
 */
package fleet.common.fs

import andel.undo.UndoGroupAttributes
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.startsWith
import fleet.api.workspace.document.UndoApi
import fleet.common.document.DocumentFileEntity
import fleet.common.document.deleteDocument
import fleet.common.document.maybeShared
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.util.channels.channels
import fleet.util.channels.use
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * Each operation returns IOError?.
 */
interface FsUndoableModel {
  val fsApi: FsApi
  suspend fun deleteDirectoryRecursively(path: ProtocolPath): IOError?
  suspend fun deleteFile(path: ProtocolPath): IOError?
  suspend fun createNewFile(path: ProtocolPath, content: ByteArray? = null): IOError?
  suspend fun writeFile(path: ProtocolPath, content: ByteArray, openMode: OpenMode = OpenMode.Existing): IOError?
  suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError?
  suspend fun copyFromOther(sourceFs: FsApi, source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError?
  suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError?
  suspend fun createDirectoryAll(path: ProtocolPath): IOError?
}
/**
 * Wraps the plain description into undo group attributes and delegates to the overload below.
 */
suspend fun <T> UndoApi?.command(user: UserEntity, description: String, f: suspend (FsUndoableModelContext) -> T): T =
  command(user, UndoGroupAttributes.with(UndoGroupAttributes.description, description), f)

suspend fun <T> UndoApi?.command(user: UserEntity, undoGroupKey: UndoGroupAttributes, f: suspend (FsUndoableModelContext) -> T): T =
  coroutineScope {
    val undoApi = this@command
    // With no UndoApi, the block gets a context with a null channel, so every model it requests is
    // non-undoable.
    if (undoApi != null) {
      val (undoModelEventsSendChannel, undoModelEventsReceiveChannel) = channels<UndoApi.FileModificationResult>()
      // The recorder is a child of this coroutineScope, so `command` does not return until
      // recording has finished.
      launch {
        commandLoop(undoApi, user, undoModelEventsReceiveChannel, undoGroupKey)
      }

      try {
        f(FsUndoableModelContext(undoModelEventsSendChannel))
      }
      finally {
        // Closing completes the recorder's flow. Without this, the child would wait for more
        // changes, and coroutineScope would never return after a normal finish.
        undoModelEventsSendChannel.close()
      }
    }
    else {
      f(FsUndoableModelContext(null))
    }
  }

internal suspend fun <T> UndoApi.doGroupedOperation(
  user: UserEntity,
  undoGroupAttributes: UndoGroupAttributes,
  body: suspend UndoSessionContext.() -> T,
) {
  val (operationSendChannel, operationReceiveChannel) = channels<UndoApi.UndoOperation>()
  operationSendChannel.use {
    // The session is started before the body runs, so every operation the body sends goes into
    // this session.
    startSession(user.uid, undoGroupAttributes, operationReceiveChannel.consumeAsFlow())
    coroutineScope {
      val (undoModelEventsSendChannel, undoModelEventsReceiveChannel) = channels<UndoApi.FileModificationResult>()
      // The nested `use` blocks fix the shutdown order. The modification channel closes after the
      // body, which ends the forwarder. The inner scope then completes, and only after that is the
      // operation channel closed, ending the session's flow.
      undoModelEventsSendChannel.use {
        launch {
          forwardUndoOperations(undoModelEventsReceiveChannel, operationSendChannel)
        }

        // The body can send operations directly, and file changes made through its context reach
        // the same session through the forwarder.
        UndoSessionContext(operationSendChannel, FsUndoableModelContext(undoModelEventsSendChannel)).body()
      }
    }
  }
}

suspend fun deleteDocumentEntities(hostId: HostId, path: ProtocolPath) {
  val fileAddress = FileAddress(hostId, path)
  val document = lookupOne(DocumentFileEntity::fileAddress, fileAddress)
  val binaryFile = lookupOne(BinaryFileEntity::fileAddress, fileAddress)
  // No transaction is opened when neither entity exists.
  if (document != null || binaryFile != null) {
    change {
      // exists() is checked again inside the transaction because the document may have been
      // removed after the lookup outside it.
      if (document != null && document.exists()) {
        // The linked document is deleted before the file entity that refers to it.
        document.document?.deleteDocument(this)
        document.delete()
      }

      if (binaryFile != null) {
        maybeShared(binaryFile) {
          binaryFile.delete()
        }
      }
    }
  }
}

/**
 * Removes every document and binary-file entity whose address starts with the given address. It
 * scans all entities of both types inside a single transaction.
 */
suspend fun deleteDocumentEntitiesMultiple(hostId: HostId, path: ProtocolPath) {
  val fileAddress = FileAddress(hostId, path)
  change {
    for (file in byEntityType(DocumentFileEntity::class)) {
      if (file.fileAddress.startsWith(fileAddress)) {
        file.document?.deleteDocument(this)
        file.delete()
      }
    }
    for (binaryFile in byEntityType(BinaryFileEntity::class)) {
      if (binaryFile.fileAddress.startsWith(fileAddress)) {
        maybeShared(binaryFile) {
          binaryFile.delete()
        }
      }
    }
  }
}

/** Records every file modification received on the channel as one undo patch of the user. */
private suspend fun commandLoop(
  undoApi: UndoApi,
  user: UserEntity,
  changes: ReceiveChannel<UndoApi.FileModificationResult>,
  undoGroupKey: UndoGroupAttributes,
) {
  undoApi.recordPatch(user.uid, changes.consumeAsFlow(), undoGroupKey)
}

/** Passes each file modification on to the session as an undo operation, until the channel closes. */
private suspend fun forwardUndoOperations(
  changes: ReceiveChannel<UndoApi.FileModificationResult>,
  operations: SendChannel<UndoApi.UndoOperation>,
) {
  for (change in changes) {
    operations.send(UndoApi.UndoOperation.ApplyFileModification(change))
  }
}
