/*
 * Turns undo log references into UndoLog views for one user. getUndoLogInternal is the shared
 * path: a document id is matched against live, then deleted, documents; a file address against
 * birth data, then deleted documents; and a file-tree reference yields FileTreeUndoLog. When a
 * content-at-open snapshot is found, the user's global undo log is scanned for a trim position.
 * companionGroups gathers the document, file and file-tree groups tied to one global log position.
 */
package fleet.common.document

import andel.undo.DocumentUndoGroup
import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import andel.undo.UndoLogDataReference

import com.jetbrains.rhizomedb.lookupOne

import fleet.api.FileAddress
import fleet.api.workspace.document.ContentStorageApi
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID
import fleet.util.asReversedSequence

class UndoLogEntityGlobalUndoModelClosure internal constructor(val user: UserEntity) : GlobalUndoModel {
  private fun getUndoLogInternal(logDataReference: UndoLogDataReference): UndoLog {
    var documentId: UID? = null
    var fileAddress: FileAddress? = null
    var birthName: FileAddress? = null
    var contentAtOpen: ContentStorageApi.BlobObjectHandle? = null
    var trimAt: Long? = null
    when (logDataReference) {
      is DocumentUndoLogDataReference -> {
        documentId = logDataReference.documentId
        // A live document takes precedence; the deleted-document lookup runs anyway but is used
        // only when byUidOrNull finds nothing.
        val document = byUidOrNull(documentId) as DocumentEntity?
        val deletedDocument = lookupOne(DeletedDocumentEntity::documentId, logDataReference.documentId)
        if (document != null) {
          val documentBirthData =
            lookupOne(DocumentBirthDataEntity::document, document)
          fileAddress = documentBirthData?.birthName
          contentAtOpen = documentBirthData?.contentAtOpen
          birthName = documentBirthData?.birthName
        }
        else if (deletedDocument != null) {
          fileAddress = deletedDocument.lastFileAddress
          contentAtOpen = deletedDocument.contentAtOpen
          birthName = deletedDocument.firstFileAddress
        }
        else {
          // Throws IllegalStateException when the id matches neither a live nor a deleted
          // document.
          error("could not find document $documentId as either exising or deleted")
        }
      }
      is FileViewLogDataReference -> {
        fileAddress = logDataReference.fileAddress
        val documentBirthData =
          lookupOne(DocumentBirthDataEntity::birthName, fileAddress)
        val deletedDocument = lookupOne(DeletedDocumentEntity::lastFileAddress, fileAddress)
        // Finding nothing here is not an error: documentId, contentAtOpen and birthName stay null,
        // so no trim point is computed.
        if (documentBirthData != null) {
          documentId = documentBirthData.document.uid
          contentAtOpen = documentBirthData.contentAtOpen
          birthName = documentBirthData.birthName
        }
        else if (deletedDocument != null) {
          documentId = deletedDocument.documentId
          contentAtOpen = deletedDocument.contentAtOpen
          birthName = deletedDocument.firstFileAddress
        }
      }
      is FileTreeViewLogDataReference -> return FileTreeUndoLog(user)
      else -> throw UnsupportedOperationException()
    }
    contentAtOpen?.let { snapshot ->
      // position right after the newest global group whose content of the file is not newer than the content at open
      val trimPoint = with(user.globalUndoLog) {
        // indexOfFirst counts from the newest entry, so size minus it is one past the match: with
        // size 10 and a match at reversed index 3 (entry 6) the result is 7. With no match, or a
        // null birthName, indexOfFirst gives -1 and the result is 11.
        size() - asReversedSequence().indexOfFirst { log ->
          birthName?.let { birthName ->
            val undoAtContentOpen = log.fileAfter(birthName) ?: log.fileBefore(birthName)
            undoAtContentOpen != null && undoAtContentOpen <= snapshot
          } ?: false
        }
      }
      // Caps the no-match result of size plus one back to size, so 11 becomes 10.
      trimAt = trimPoint.coerceAtMost(user.globalUndoLog.size())
    }
    // Document and file-address references both produce a FileViewUndoLog; trimAt stays null when
    // no snapshot was found.
    return FileViewUndoLog(
      user,
      documentId,
      UndoLogEntityGlobalUndoModelGetUndoLogInternalDocumentUndoLogClosure1x1(documentId, user),
      fileAddress,
      trimAt
    )
  }

  override fun getDocumentUndoLog(documentId: UID): UndoLog {
    return getUndoLogInternal(DocumentUndoLogDataReference(documentId))
  }

  override fun getDocumentUndoLog(fileAddress: FileAddress): UndoLog {
    return getUndoLogInternal(FileViewLogDataReference(fileAddress))
  }

  override fun getFileTreeUndoLog(): UndoLog {
    return FileTreeUndoLog(user)
  }

  override fun getUndoLog(undoGroupReference: UndoGroupReference): UndoLog {
    return getUndoLogInternal(undoGroupReference.logData)
  }

  override fun companionGroups(position: Long): List<UndoGroupReference> {
    // The position must name an existing global entry; otherwise !! throws NullPointerException.
    val globalGroup = globalUndoLogEntry(position)!!
    val logFileChanges =
      globalGroup.fileChanges.filter { fileChange -> fileChange.operation.affectsFileTrack }
        .map { fileChange -> fileChange.fileAddress }
    val fileGroups =
      logFileChanges.map { UndoGroupReference(FileViewLogDataReference(it), position) }
    val fileTreeUndoGroups = listOfNotNull(
      UndoGroupReference(FileTreeViewLogDataReference, position).takeIf { FileTreeUndoGroupView(globalGroup).isSound() }
    )
    return globalGroup.documentGroups + fileGroups + fileTreeUndoGroups
  }


  override fun companionGroups(undoGroupReference: UndoGroupReference): List<UndoGroupReference> {
    val undoGroup = getUndoLog(undoGroupReference).resolve(undoGroupReference)
    return when (undoGroup) {
      is DocumentUndoGroup -> {
        // A document group can span several global groups; the companions of each are concatenated
        // in order.
        undoGroup.globalGroups.flatMap { globalGroup -> companionGroups(globalGroup.toLong()) }
      }
      is GlobalUndoGroupView -> {
        companionGroups(undoGroupReference.undoGroupPosition)
      }
      else -> error("unknown undo group class: ${undoGroup::class.java}")
    }
  }

  override fun globalUndoLogEntry(index: Long): GlobalUndoGroup? {
    // nth is given null as the fallback, so the result is nullable and callers must check it.
    return user.globalUndoLog.nth(index, null) as GlobalUndoGroup?
  }
}
