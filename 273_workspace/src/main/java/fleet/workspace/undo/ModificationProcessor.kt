/*
 * Applies undo and redo modifications to the workspace: file content changes, directory creation
 * and deletion, operations on document text, and file or directory moves.
 * applyModificationUntilSuccess loops over the private applyModification overloads, which are
 * chosen by request type. Each overload returns either a list of FileModificationResult or a
 * FileModificationProblem. A retriable problem carries a rewritten request, either a
 * DocumentOperationRequest or a RebasedChange, and that request drives the next pass. Content
 * changes that conflict with later edits are rebased: file history is read from content storage
 * and replayed into a throwaway document whose edit log transforms the change onto the newest
 * content. Results are recorded in the GlobalDiffSession only once a pass succeeds.
 */
package fleet.workspace.undo

import andel.AnchorStorage
import andel.EditLog
import andel.editor.SimpleDocumentState
import andel.editor.mutate
import andel.operation.Operation
import andel.operation.isIdentity
import andel.rebase
import andel.text.Text
import andel.text.charSequence
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLogData

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.NativeFileAttributes
import fleet.api.OpenMode
import fleet.api.RpcResult
import fleet.api.adaptWrite
import fleet.api.errorOrNull
import fleet.api.getOrThrow
import fleet.api.fileAttributes
import fleet.api.parent
import fleet.api.toJavaCharset
import fleet.api.toRpcResult
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.VersionedOperation
import fleet.common.DocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.captureOperation
import fleet.common.document.documentFileId
import fleet.common.document.editLogUid
import fleet.common.fs.readFile
import fleet.common.document.timestamp
import fleet.common.fs.BinaryFileEntity
import fleet.common.fs.fsService
import fleet.common.fs.fsServiceWithHistory
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap

import kotlinx.coroutines.flow.toList

@OptIn(ExperimentalStdlibApi::class)
internal object ModificationProcessor {
  internal val logger = KLoggers.logger(ModificationProcessor::class)

  /**
   * Apply modification to the environment. Retry if required in case of conflicts.
   * Or return a permanent error if the modification can't be applied.
   *
   * The resulting changes are recorded in [session] under [undoGroupKey].
   */
  suspend fun applyModificationUntilSuccess(
    user: UserEntity,
    modificationRequest: ModificationRequest,
    undoGroupKey: UndoGroupAttributes,
    session: UndoApiImpl.GlobalDiffSession,
  ): RpcResult<Unit, FileModificationProblem.NonRetriableProblem> {
    // Each pass replaces the request with the updatedRequest of a retriable problem. The loop has
    // no attempt count and exits only through success or a non-retriable problem.
    var modificationRequestIter = modificationRequest
    while (true) {
      val maybeResult = applyModification(user, modificationRequestIter, undoGroupKey, session)
      val fileModificationProblem = maybeResult.errorOrNull()
      if (fileModificationProblem == null) {
        // Results are recorded in list order, and only after the whole pass has succeeded. A
        // failing pass records nothing, so the session never holds part of a modification.
        for (change in maybeResult.getOrThrow()) {
          session.recordChange(change, undoGroupKey)
        }
        return RpcResult.success(Unit)
      }
      else {
        // A retriable problem names the request to try next, such as a rebased text or a document
        // operation, instead of an outcome.
        when (fileModificationProblem) {
          is FileModificationProblem.RetriableProblem -> {
            modificationRequestIter = fileModificationProblem.updatedRequest
          }
          is FileModificationProblem.NonRetriableProblem -> return RpcResult.failure(fileModificationProblem)
        }
      }
    }
  }

  private suspend fun applyModification(
    user: UserEntity,
    modification: ModificationRequest,
    undoGroupKey: UndoGroupAttributes,
    globalDiffSession: UndoApiImpl.GlobalDiffSession,
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> = run {
    logger.trace { "applying modification $modification" }
    // Dispatch is by the runtime type of the request. EmptyModificationRequest succeeds with an
    // empty list, so the caller records nothing for it.
    return when (modification) {
      is FileModificationRequest -> applyModification(modification)
      is DocumentOperationRequest -> applyModification(
        user = user,
        modification = modification,
        undoGroupKey = undoGroupKey,
        globalDiffSession = globalDiffSession
      )
      is FileOperationRequest -> applyModification(modification)
      is FileMoveRequest -> applyModification(modification)
      is EmptyModificationRequest -> RpcResult.success(listOf())
    }
  }

  /** Applies a file content change or a directory creation/deletion to the file system. */
  private suspend fun applyModification(
    modification: FileModificationRequest,
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> {
    // The !! throws a NullPointerException when no ContentStorageApi service is available.
    val contentStorage = service(ContentStorageApi)?.api!!
    val fileAddress = modification.fileAddress
    var contentToExpectHandle: ContentStorageApi.BlobObjectHandle? = null
    var contentToWrite: ByteArray? = null
    var isDirectoryDeletion: Boolean? = null
    var directoryAttributes: NativeFileAttributes? = null
    var contentCharset: DetectedCharset? = null
    // The sequence of changes collapses into one transition, from the first change's before state
    // to the last change's after state. For example, a directory that became a file and was then
    // removed counts as a directory deletion.
    when (modification) {
      is ConsequentContentChanges -> {
        val firstChange = modification.changes.first()
        val lastChange = modification.changes.last()
        directoryAttributes = firstChange.fileAttributes
        // A directory that exists before but not after means deletion, and one absent before but
        // present after means creation. Every other combination falls through to a content change.
        if (firstChange.directoryBefore && !lastChange.directoryAfter) {
          isDirectoryDeletion = true
        }
        else if (!firstChange.directoryBefore && lastChange.directoryAfter) {
          isDirectoryDeletion = false
        }
        else {
          contentToExpectHandle = firstChange.contentBefore
          // A null contentAfter leaves contentToWrite null, which the content overload treats as
          // deleting the file.
          contentToWrite = lastChange.contentAfter?.let {
            contentStorage.readBlob(it).bytes
          }
          contentCharset = lastChange.contentAfter?.charset
        }
      }
      is RebasedChange -> {
        // The rebased text is encoded in its own charset, and the charset name is kept so
        // stringFromBlob can decode the bytes again if this write also conflicts.
        contentToExpectHandle = modification.expected
        contentToWrite = modification.rebased.toByteArray(modification.charset)
        contentCharset = DetectedCharset.Charset(modification.charset.name())
      }
    }
    // directoryAttributes is only filled for ConsequentContentChanges, and a RebasedChange always
    // goes to the content path with null attributes.
    if (isDirectoryDeletion != null) {
      return applyDirectoryModification(fileAddress, isDirectoryDeletion)
    } else {
      return applyModification(fileAddress, contentToExpectHandle, contentToWrite, contentCharset, directoryAttributes)
    }
  }

  private suspend fun applyDirectoryModification(
    fileAddress: FileAddress,
    deletion: Boolean
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> {
    val fsdService = fileAddress.fsService()
    val fsdServiceWithHistory = fileAddress.fsServiceWithHistory()
    if (fsdService == null || fsdServiceWithHistory == null)  {
      return RpcResult.failure(
        FileModificationProblem.Error("could not find fs service for file $fileAddress")
      )
    }

    if (deletion) {
      // The delete is not recursive, so only an empty directory goes away. A non-empty directory,
      // whether reported as a typed DirectoryNotEmpty error or as an Other error whose message
      // contains "Directory not empty", becomes a NonResolvableConflict instead of an FsError.
      val deleteResult = fsdService.delete(
        path = fileAddress.path,
        recursive = false
      )
      if (deleteResult is RpcResult.Success) {
        return RpcResult.success(listOf(
          UndoApi.FileModificationResult.FileChange(fileAddress, ContentChange(
            directoryBefore = true,
          ))
        ))
      } else {
        val error = deleteResult.errorOrNull()!!
        if (error is IOError.DirectoryNotEmpty || (error is IOError.Other && error.message.contains("Directory not empty"))) {
          // The cast to IOError.Other succeeds because the enclosing condition admits only these
          // two error types.
          val message = (error as? IOError.DirectoryNotEmpty)?.message ?: (error as IOError.Other).message
          return RpcResult.failure(
            FileModificationProblem.NonResolvableConflict(
              "could not delete directory ${fileAddress.path}: $message"
            )
          )
        }
        return RpcResult.failure(FileModificationProblem.FsError(error))
      }
    } else {
      // createDirectoryAll returns a list of paths. Each path becomes its own FileChange with
      // directoryAfter set, so a single request can record several new directories.
      val createResult = fsdServiceWithHistory.createDirectoryAll(fileAddress.path)
      if (createResult is RpcResult.Success) {
       return RpcResult.success(createResult.value.map { createdDir ->
         UndoApi.FileModificationResult.FileChange(
           FileAddress(fileAddress.hostId, createdDir),
           ContentChange(
             directoryAfter = true,
           )
         )
       })
      }
      // A path that already exists cannot be created as a directory, and that is reported as a
      // conflict rather than a file system error.
      when (val error = createResult.errorOrNull()!!) {
        is IOError.FileAlreadyExists -> {
          return RpcResult.failure(FileModificationProblem.NonResolvableConflict(
            "could not apply directory creation $fileAddress: ${error.message}"
          ))
        }
        else -> {
          return RpcResult.failure(FileModificationProblem.FsError(error))
        }
      }
    }
  }

  /**
   * The branch is chosen by nullness. A null contentToWrite deletes the file, and a null
   * contentToExpectHandle creates it. When both are present the file is overwritten against
   * expected content, or the change is rebased onto an open document.
   */
  private suspend fun applyModification(
    fileAddress: FileAddress,
    contentToExpectHandle: ContentStorageApi.BlobObjectHandle?,
    contentToWrite: ByteArray?,
    contentCharset: DetectedCharset?,
    directoryAttributes: NativeFileAttributes?,
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> = run {
    val contentStorage = service(ContentStorageApi)?.api!!

    val fsdService = fileAddress.fsService()
    val fsdServiceWithHistory = fileAddress.fsServiceWithHistory()
    if (fsdService == null || fsdServiceWithHistory == null) {
      return RpcResult.failure(
        FileModificationProblem.Error("could not find fs service with history for file $fileAddress")
      )
    }
    if (contentToWrite == null) {
      // delete file
      val documentFileEntity = DocumentFileEntity.fileAddressAttr.entity(fileAddress)
      if (documentFileEntity != null) {
        DocumentService.workspaceDocumentService().save(documentFileEntity.documentFileId(), OpenMode.Create, true)
      }
      // The deleted content and native attributes go into contentBefore, so the change can later
      // be reversed into a recreation.
      val writeResult = fsdServiceWithHistory.deleteFileStoreContent(fileAddress.path)
      if (writeResult is RpcResult.Success) {
        val deletedPath = writeResult.value
        val contentChange = ContentChange(
          contentBefore = deletedPath.content,
          contentAfter = null,
          fileAttributes = deletedPath.fileAttributes.nativeAttributes
        )

        return listOf(
          UndoApi.FileModificationResult.FileChange(
            fileAddress = fileAddress,
            contentChange = contentChange,
          )
        ).toRpcResult()
      }
      val readError = writeResult.errorOrNull()!!
      // A file that is already missing counts as success, with a null-to-null change, so deleting
      // an absent file does not fail the loop.
      if (readError is IOError.FileNotFound) {
        return listOf(
          UndoApi.FileModificationResult.FileChange(fileAddress, ContentChange(
              contentBefore = null,
              contentAfter = null,
          )
        )).toRpcResult()
      } else {
        return RpcResult.failure(
          FileModificationProblem.FsError(readError)
        )
      }
    }
    if (contentToExpectHandle == null) {
      // create file
      val parentDir = requireNotNull(fileAddress.parent())
      // The result of creating the parent directories is ignored; a failure here shows up as an
      // error from the write that follows.
      fsdService.createDirectoryAll(parentDir.path)
      // The write passes expectedHash = null. The ContentChange that adaptWrite returns on success
      // becomes the recorded change.
      val writeResult = fsdService.adaptWrite(contentToWrite) { content ->
        fsdServiceWithHistory.writeFileContent(fileAddress, content, expectedHash = null)
      }
      // Attributes are written only when the write succeeded. Only the write result decides the
      // returned value.
      if (directoryAttributes != null && writeResult.errorOrNull() == null) {
        fsdService.writeFileAttributes(fileAddress.path, followSymlinks = false, directoryAttributes)
      }

      return when (val error = writeResult.errorOrNull()) {
        is IOError.FileAlreadyExists -> RpcResult.failure(
          FileModificationProblem.NonResolvableConflict(
            "could not apply file creation, file already exists: $fileAddress"
          )
        )
        null -> RpcResult.success(listOf(
          UndoApi.FileModificationResult.FileChange(
            fileAddress = fileAddress,
            contentChange = writeResult.getOrThrow()
          )
        ))
        else -> RpcResult.failure(FileModificationProblem.FsError(error))
      }
    }

    // Both expected and new content are known at this point, so the file is being overwritten.
    val documentFileEntity = DocumentFileEntity.fileAddressAttr.entity(fileAddress)
    val documentEntity = documentFileEntity?.document

    if (documentEntity != null) {
      // file is in the workspace, requesting rebase
      val modificationAfter = stringFromBlob(contentToWrite, contentCharset!!)
      if (modificationAfter == null) {
        return RpcResult.failure(
          FileModificationProblem.NonResolvableConflict(
            "Cannot rebase binary file"
          )
        )
      }

      // History is read back to the expected blob and then reversed to run oldest first. If the
      // oldest entry's hash is not the expected one, the expected content is not in the file's
      // history and the change is refused as UnknownInitialState.
      val fileHistory = contentStorage
        .readFileHistory(fileAddress)
        .takeTillFirst(contentToExpectHandle)
        .toList()
        .reversed()

      if (fileHistory.first().blob.fileHash != contentToExpectHandle.fileHash) {
        return RpcResult.failure(FileModificationProblem.UnknownInitialState)
      }

      // history up to and including the first entry that carries a document version
      val limitedFileHistory = buildList {
        for (entry in fileHistory) {
          add(entry)
          if (entry.documentVersion != null) {
            break
          }
        }
      }

      // The texts are read from content storage in chronological order, with the expected content
      // first.
      val fileContents = limitedFileHistory.map { contentStorage.readString(it.blob) }.toMutableList()

      val firstDocumentChangeVersion = limitedFileHistory.last().documentVersion
      // If no history entry has a document version, the document's current text is appended as the
      // final state and its timestamp is used. The rebase then covers everything up to the
      // document as it is now.
      val firstChangeVersion: Long = if (firstDocumentChangeVersion != null) {
        firstDocumentChangeVersion
      }
      else {
        // no versions after the file change, use current document version
        fileContents += documentEntity.text.view().charSequence().toString()
        documentEntity.timestamp
      }

      // The snapshot's edit log replays the transitions between the collected contents, which
      // gives the rebase its sequence of concurrent edits.
      val documentSnapshot = buildDocumentFromHistory(fileContents)

      // The diff goes from the expected content to the desired content. Version 0 marks it as made
      // against the start of the snapshot's edit log, and capture followed by rebase moves it past
      // every logged edit, so it applies to the last content.
      val unpositionedDiffToExpected = VersionedOperation(
        0,
        Operation.deduceOperation(fileContents.first(), modificationAfter),
      )
      val capturedDiff = unpositionedDiffToExpected.captureOperation(documentSnapshot)
      val rebasedDiffToExpected = capturedDiff.rebase(documentSnapshot)

      // The rebased operation is returned as a retriable DocumentOperationRequest at
      // firstChangeVersion. The next pass goes through the document path, which deals with
      // document edits made after that version.
      return RpcResult.failure(
        FileModificationProblem.RetriableProblem(DocumentOperationRequest(
          document = documentEntity.uid,
          operation = VersionedOperation(firstChangeVersion, rebasedDiffToExpected)
        ))
      )
    } else {
      // overwrite file, expecting its previous content
      val writeResult = fsdService.adaptWrite(contentToWrite) { content ->
        fsdServiceWithHistory.writeFileContentExpecting(
          fileAddress,
          contentToExpectHandle,
          content,
        )
      }
      return when (val err = writeResult.errorOrNull()) {
        is IOError.FileHashMismatch -> {
          val modificationAfter = stringFromBlob(contentToWrite, contentCharset!!)
          if (modificationAfter == null) {
            return RpcResult.failure(
              FileModificationProblem.NonResolvableConflict(
                "Cannot rebase binary file"
              )
            )
          }

          // Unlike the document path, the whole history up to now is replayed here, because there
          // is no document log to take over the rest.
          val fileHistory = contentStorage
            .readFileHistory(fileAddress)
            .takeTillFirst(contentToExpectHandle)
            .toList()
            .reversed()

          if (fileHistory.first().blob.fileHash != contentToExpectHandle.fileHash) {
            return RpcResult.failure(FileModificationProblem.UnknownInitialState)
          }

          val fileContents = fileHistory.map { contentStorage.readString(it.blob) }.toMutableList()

          val document = buildDocumentFromHistory(fileContents)
          // The rebased diff is applied to the snapshot, which holds the newest content, to
          // produce the full text that should be written.
          val updatedInplaceDocument = document.mutate {
            // apply the change made against the first known content on top of the whole history
            val capturedDiff = VersionedOperation(
              0,
              Operation.deduceOperation(fileContents.first(), modificationAfter),
            ).captureOperation(this)
            edit(capturedDiff.rebase(this))
          }

          // The retry expects the newest history blob. If the file changes again before that
          // write, this branch runs again on the longer history.
          RpcResult.failure(
            FileModificationProblem.RetriableProblem(RebasedChange(
              fileAddress = fileAddress,
              expected = fileHistory.last().blob,
              rebased = updatedInplaceDocument.text.view().charSequence().toString(),
              charset = contentCharset.toJavaCharset(),
            ))
          )
        }
        is IOError.FileNotFound -> {
          // The file disappeared before the write, and that is treated as success with an empty
          // null-to-null change.
          RpcResult.success(listOf(
            UndoApi.FileModificationResult.FileChange(
              fileAddress = fileAddress,
              contentChange = ContentChange(null, null)
            )
          ))
        }
        null -> {
          RpcResult.success(listOf(
            UndoApi.FileModificationResult.FileChange(
              fileAddress = fileAddress,
              contentChange = writeResult.getOrThrow()
            )
          ))
        }
        else -> RpcResult.failure(FileModificationProblem.FsError(err))
      }
    }
  }

  /**
   * Only a concrete charset decodes the bytes. Binary and Unknown return null, which callers turn
   * into a "Cannot rebase binary file" conflict.
   */
  private fun stringFromBlob(bytes: ByteArray, charset: DetectedCharset): String? {
    return when (charset) {
      is DetectedCharset.Charset -> bytes.toString(charset.toJavaCharset())
      is DetectedCharset.Binary -> null
      is DetectedCharset.Unknown -> null
    }
  }

  private suspend fun applyModification(
    user: UserEntity,
    modification: DocumentOperationRequest,
    undoGroupKey: UndoGroupAttributes,
    globalDiffSession: UndoApiImpl.GlobalDiffSession,
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> = run {
    // An identity operation succeeds with no results, so nothing is recorded and documentUndoPos
    // is not called.
    if (modification.operation.operation.isIdentity()) return RpcResult.success(listOf())
    // A document uid that no longer resolves to an entity becomes a DocumentExpired problem that
    // names that uid.
    val document =
      modification.document.byUidOrNull<DocumentEntity>()
      ?: return RpcResult.failure(FileModificationProblem.DocumentExpired(modification.document))

    // documentUndoPos runs inside a change block. The reference it returns is paired with the
    // document's editLogUid to form the undo group reference of the result.
    val documentUndoGroupReference = change { documentUndoPos(document, user, undoGroupKey, globalDiffSession, modification) }
    return RpcResult.success(
      listOf(
        UndoApi.FileModificationResult.DocumentModificationResult(
          documentGroup = UndoGroupReference(document.editLogUid, documentUndoGroupReference),
        )
      )
    )
  }

  private suspend fun applyModification(
    modification: FileOperationRequest,
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> = run {
    val fileAddress = modification.fileAddress

    // if file is in the workspace, addess to document
    val documentFileEntity = DocumentFileEntity.fileAddressAttr.entity(fileAddress)
    val documentEntity = documentFileEntity?.document

    // A file bound to a document is redirected to the document path, with the operation positioned
    // at version 0.
    if (documentEntity != null) {
      return RpcResult.failure(
        FileModificationProblem.RetriableProblem(
          DocumentOperationRequest(
            document = documentEntity.uid,
            operation = VersionedOperation(0, modification.operation)
          )
        )
      )
    } else {
      // file is not in the workspace, retry as a rebased file change
      val contentStorage = service(ContentStorageApi)?.api!!

      val fsdService = fileAddress.fsService()
      if (fsdService == null) {
        return RpcResult.failure(
          FileModificationProblem.Error("could not find fs service for file $fileAddress")
        )
      }

      // A read failure is only logged, and the caller receives a generic Error without the
      // underlying IOError.
      val readResult = fsdService.readFile(fileAddress)
      if (readResult !is RpcResult.Success) {
        val err = readResult.errorOrNull()
        logger.error { "fs error: $err" }
        return RpcResult.failure(FileModificationProblem.Error("could not read file $fileAddress"))
      }
      val documentData = readResult.value
      // The bytes just read are stored as a blob, which serves as the expected content for the
      // retried write. If the file changes before that write, the hash-mismatch rebase takes over.
      val blob = Blob(documentData.content)
      // save old document
      val contentHandle = contentStorage.createBlob(blob, documentData.charset)

      // apply modification without conflict resolution
      val modifiedContent = documentData.text.mutableView().apply {
        edit(modification.operation)
      }.text()

      return RpcResult.failure(
        FileModificationProblem.RetriableProblem(
          RebasedChange(
            fileAddress = fileAddress,
            expected = contentHandle,
            rebased = modifiedContent.view().charSequence().toString(),
          charset = documentData.charset.toJavaCharset(),
          )
        )
      )
    }
  }

  private suspend fun applyModification(
    modification: FileMoveRequest,
  ): RpcResult<List<UndoApi.FileModificationResult>, FileModificationProblem> = run {
    val oldAddress = modification.fromAddress
    val newAddress = modification.toAddress

    // checkNotNull and require throw exceptions here instead of returning a
    // FileModificationProblem, so a missing service, a move to another host or a parentless target
    // fails the call itself.
    val fsdService = checkNotNull(oldAddress.fsService()) {
      "there is no such FSD registered on host ${oldAddress.hostId}"
    }

    val fsdServiceWithHistory = checkNotNull(oldAddress.fsServiceWithHistory()) {
      "there is no FSD with history registered on host ${oldAddress.hostId}"
    }

    require(newAddress.hostId == oldAddress.hostId) {
      "Moving to another FSD is not supported yet. old=$oldAddress, new=$newAddress"
    }

    val newParentAddress = newAddress.parent()
    require(newParentAddress != null) {
      "Moving a file to a path without parent dir?? $newAddress"
    }
    // The target's parent directories are created first. FileAlreadyExists, for example when a
    // regular file sits on the parent path, is reported as a conflict rather than as an FsError.
    val createDirectoryResult = fsdService.createDirectoryAll(newParentAddress.path)
    when {
      createDirectoryResult is RpcResult.Success -> Unit
      createDirectoryResult.errorOrNull() is IOError.FileAlreadyExists -> {
        val error = createDirectoryResult.errorOrNull() as IOError.FileAlreadyExists
        return RpcResult.failure(
          FileModificationProblem.NonResolvableConflict(
            "Could not create directory ${newParentAddress.path}: ${error.message}"
          )
        )
      }
      else -> return RpcResult.failure(FileModificationProblem.FsError(createDirectoryResult.errorOrNull()!!))
    }

    // The source's attributes decide whether the move is handled as a directory move or a file
    // move.
    val fileAttributesResult = fsdService.fileAttributes(oldAddress.path)
    when {
      fileAttributesResult is RpcResult.Success -> Unit
      else -> return RpcResult.failure(FileModificationProblem.FsError(fileAttributesResult.errorOrNull()!!))
    }
    val directory = fileAttributesResult.getOrThrow().isDirectory
    if (directory) {
      val moveDirectoryResult = fsdService.moveFile(oldAddress.path, newAddress.path, OpenMode.Create)
      if (moveDirectoryResult !is RpcResult.Success) {
        return RpcResult.failure(FileModificationProblem.FsError(moveDirectoryResult.errorOrNull()!!))
      }

      // The entity update runs in a change block only after the move on disk has succeeded.
      change {
        directoryMoveTransaction(oldAddress, newAddress)
      }

      // A directory move is recorded as two changes: a directory appearing at the new address and
      // one disappearing at the old address.
      return RpcResult.success(listOf(
        UndoApi.FileModificationResult.FileChange(
          fileAddress = newAddress,
          contentChange = ContentChange(directoryBefore = false, directoryAfter = true),
        ),
        UndoApi.FileModificationResult.FileChange(
          fileAddress = oldAddress,
          contentChange = ContentChange(directoryBefore = true, directoryAfter = false),
        ),
      ))
    } else {
      val documentFileEntity = DocumentFileEntity.fileAddressAttr.entity(oldAddress)
      if (documentFileEntity != null) {
        // A file bound to a document moves through the document service with force = false. A move
        // error, or a document file entity that no longer exists afterwards, is reported as an
        // FsError.
        val moveError = DocumentService.workspaceDocumentService().move(
          documentId = documentFileEntity.documentFileId(),
          newAddress = newAddress,
          force = false,
        )

        val problems = when {
          moveError != null -> FileModificationProblem.FsError(moveError)
          documentFileEntity.exists() -> null
          else -> FileModificationProblem.FsError(
            IOError.FileNotFound("Document file is missing after move")
          )
        }

        // A successful document move gives a single DocumentMoveResult rather than content
        // changes.
        return problems?.let { RpcResult.failure(it) }
               ?: RpcResult.success(listOf(UndoApi.FileModificationResult.DocumentMoveResult(oldAddress, newAddress)))
      }

      val moveFileResult = fsdService.moveFile(oldAddress.path, newAddress.path, OpenMode.Create)
      if (moveFileResult !is RpcResult.Success) {
        return RpcResult.failure(FileModificationProblem.FsError(moveFileResult.errorOrNull()!!))
      }

      // A binary file entity at the old address, if present, is moved to the new address in a
      // change block after the file has moved.
      val binaryFileEntity = BinaryFileEntity.fileAddressAttr.entity(oldAddress)
      if (binaryFileEntity != null) {
        change {
          binaryFileMoveTransaction(binaryFileEntity, newAddress)
        }
      }

      // The content is read at the new path and stored. The move is then recorded as a deletion at
      // the old address and a creation at the new one with the same content, so reversing it
      // restores the file.
      val maybeReadFileContentResult = fsdServiceWithHistory.readFileStoreContent(newAddress.path)
      if (maybeReadFileContentResult !is RpcResult.Success) {
        return RpcResult.failure(FileModificationProblem.FsError(maybeReadFileContentResult.errorOrNull()!!))
      }
      val readFileContentResult = maybeReadFileContentResult.getOrThrow()


      return RpcResult.success(listOf(
        UndoApi.FileModificationResult.FileChange(
          fileAddress = oldAddress,
          contentChange = ContentChange(contentBefore = readFileContentResult, contentAfter = null),
        ),
        UndoApi.FileModificationResult.FileChange(
          fileAddress = newAddress,
          contentChange = ContentChange(contentBefore = null, contentAfter = readFileContentResult),
        ),
      ))
    }
  }

  /** Builds a document holding the last content, with an edit log that replays the given contents in order. */
  private fun buildDocumentFromHistory(
    fileContents: List<String>,
  ): SimpleDocumentState {
    // Consecutive contents become edits, so [a, b, c] gives the two edits a→b and b→c, and the
    // text is c. A single content gives an empty edit log, and an empty list makes last() throw
    // NoSuchElementException.
    val edits = fleet.util.bifurcan.List.from(
      fileContents.zipWithNext { before, after ->
        Operation.deduceOperation(before, after)
      }
    )
    // Each edit gets a random UID as its timestamp, so the two lists passed to EditLog have the
    // same length.
    val timestamps = fleet.util.bifurcan.List.from(
      edits.map { UID.random() }
    )
    return SimpleDocumentState(
      text = Text.fromString(fileContents.last()),
      editLog = EditLog(edits, timestamps),
      anchors = AnchorStorage.empty(),
      undoData = UndoLogData.EMPTY,
      transform = BoundedOpenMap.emptyBounded(),
    )
  }
}
