package fleet.common.document

import andel.undo.DocumentUndoLogDataReference
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.getOrNull
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.DocumentApi
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID

/** The uid that undo references know this document's edit log by: the document's own (see DocumentUndoLogDataReference.editLogId). */
val DocumentEntity.editLogUid: UID
  get() = uid

/** The entity known by the reference's uid: an edit log or a document. */
private fun DocumentUndoLogDataReference.referencedEntity(): Entity? = byUidOrNull<Entity>(documentId)

/**
 * The edit log the reference names: the log known by its uid, or the log of the document known by it (of a deleted
 * document, the log of the file it was last at).
 */
val DocumentUndoLogDataReference.editLogEntity: EditLogEntity?
  get() = when (val e = referencedEntity()) {
    is EditLogEntity -> e
    is DocumentEntity -> e.editLogEntity
    else -> lookupOne(DeletedDocumentEntity::documentId, documentId)
      ?.let { entity(DocumentFileEntity.fileAddressAttr, it.lastFileAddress)?.editLogEntity }
  }

/** The open document of the log the reference names; null when no document holds it now. */
fun DocumentUndoLogDataReference.getDocument(): DocumentEntity? =
  when (val e = referencedEntity()) {
    is DocumentEntity -> e
    is EditLogEntity -> e.document
    else -> null
  }

/** Function forms of [ContentChange.isCreation] and [ContentChange.isDeletion]. */
@JvmName("isCreationOf")
fun isCreation(change: ContentChange): Boolean = change.isCreation

@JvmName("isDeletionOf")
fun isDeletion(change: ContentChange): Boolean = change.isDeletion

/** Form of [updateGlobalUndoLog] for callers inside a change: the change scope comes from the context. */
context(changeScope: ChangeScope)
@JvmName("updateGlobalUndoLogInChange")
fun UserEntity.updateGlobalUndoLog(index: Long, value: GlobalUndoGroup) = updateGlobalUndoLog(changeScope, index, value)

/** Opens the text file at [fileAddress] and leaves it open (its retainer stays); null when it cannot be opened. */
suspend fun DocumentApi.openAndLeakTextDocument(fileAddress: FileAddress): DocumentEntity? {
  val documentId = openTextFile(fileAddress).getOrNull() ?: return null
  return (byUidOrNull<Entity>(documentId) as? DocumentRetainerEntity)?.document
}
