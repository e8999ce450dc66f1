/*
 * Stores one undo stack per author and edit log as a shared database entity, with extensions that
 * read it, create it on the first write, patch single stack elements, and keep a per-user global
 * undo log. Reads return UndoLogData, or UndoLogData.EMPTY when the user has no entity. Writes go
 * through updateUndoLog, which patches an existing entity in place or builds a full log through
 * setUndoLog. When a document is deleted, its text and undo stacks are copied into a
 * DeletedDocumentEntity before the document goes away. The ContentChange checks classify file
 * changes for GlobalUndoGroup.stats.
 */
package fleet.common.document

import andel.text.charSequence
import andel.undo.AbstractUndoGroup
import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoGroupReference
import andel.undo.UndoLogData
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.attribute
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.UndoApi
import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope
import fleet.kernel.newShared

/**
 * Deleting the referenced edit log or the author also deletes this entity, because both references
 * are marked CascadeDeleteBy.
 */
interface UndoLogEntity : fleet.kernel.SharedEntity {
  @CascadeDeleteBy
  var editLogEntity: fleet.common.document.EditLogEntity
  @CascadeDeleteBy
  var author: fleet.common.user.UserEntity
  var undoStack: fleet.util.bifurcan.List<andel.undo.DocumentUndoGroup>
  var openForMerge: Boolean
  var undoBaseOperationCache: andel.undo.CompositionCache?
}

/**
 * Returns every undo log, one for each author, that references this document's edit log.
 */
val DocumentEntity.undoLogEntities: Set<UndoLogEntity>
    get() {
        return lookup(UndoLogEntity::editLogEntity, this.editLogEntity)
    }

/**
 * The bifurcan list reports its size as a Long, so the check compares against 0L.
 */
fun UndoLogEntity.isEmpty(): Boolean {
    return undoStack.size() == 0L
}

/**
 * Finds the undo log that owns the reference, then resolves the group within that log.
 */
fun GlobalUndoModel.resolve(
    undoGroupReference: UndoGroupReference,
): AbstractUndoGroup {
    return getUndoLog(undoGroupReference).resolve( undoGroupReference)
}

/***
 * True when the change touches a directory, or creates or deletes a file.
 */
val ContentChange.affectsFileTree: Boolean
    get()  = directoryBefore || directoryAfter || contentBefore == null || contentAfter == null

/***
 * True when the file has content both before and after the change.
 */
val ContentChange.affectsFileTrack: Boolean
    get() = contentBefore != null && contentAfter != null

/**
 * True when content appears where there was none, or when a path becomes a directory.
 */
val ContentChange.isCreation: Boolean
    get() = (contentBefore == null && contentAfter != null) || (!directoryBefore && directoryAfter)

val ContentChange.isDeletion: Boolean
    get() = (contentBefore != null && contentAfter == null) || (directoryBefore && !directoryAfter)

fun ContentChange.isDirectory() = directoryBefore || directoryAfter

/**
 * affectedFiles adds the affected documents to the changes whose content is known on both sides.
 * totalChanges counts affected documents, moves and every file change. Example: 2 documents, 1
 * move and 3 file changes, one with content on both sides, give changedFiles 1, affectedFiles 3
 * and totalChanges 6.
 */
val GlobalUndoGroup.stats: UndoApi.GlobalCommandStats
    get() = UndoApi.GlobalCommandStats(
        changedFiles = fileChanges.count { it.operation.affectsFileTrack },
        movedFiles = documentMoves.size,
        createdFiles = fileChanges.count { it.operation.isCreation && !it.operation.isDirectory() },
        removedFiles = fileChanges.count { it.operation.isDeletion && !it.operation.isDirectory() },
        createdDirs = fileChanges.count { it.operation.isCreation && it.operation.isDirectory() },
        removedDirs = fileChanges.count { it.operation.isDeletion && it.operation.isDirectory() },
        affectedFiles = affectedDocuments.size + fileChanges.count { it.operation.affectsFileTrack },
        totalChanges = affectedDocuments.size + documentMoves.size + fileChanges.size
    )

/**
 * Every value the snapshot needs is read before the document is deleted. A DeletedDocumentEntity
 * is written only when the document had a file address.
 */
fun DocumentEntity.deleteDocument(changeScope: ChangeScope) {
    val document = this
    val uid = document.uid
    val documentBirthDataEntity = lookupOne(DocumentBirthDataEntity::document, document)
    val firstFileAddress = documentBirthDataEntity?.birthName
    val contentAtOpen = documentBirthDataEntity?.contentAtOpen
    val text = document.text.charSequence().toString()
    val fileAddress = document.documentFileEntity?.fileAddress
    val editLog = document.editLog
    val timestamp = document.timestamp
    // Keyed by author uid; if two logs had the same author uid, the later one would win.
    val undoLogs = document.undoLogEntities
        .associate { undoLog ->
            undoLog.author.uid to undoLog.undoStack
        }

    changeScope.delete(document)

    if (fileAddress != null) {
        // Removes earlier snapshots with the same document id or the same last address, so
        // lookupOne on either key finds a single match.
        lookupOne(DeletedDocumentEntity::documentId, uid)?.let { changeScope.delete(it) }
        lookupOne(DeletedDocumentEntity::lastFileAddress, fileAddress)?.let { changeScope.delete(it) }

        changeScope.new(DeletedDocumentEntity::class) {
            documentId = uid
            lastKnownText = text
            lastFileAddress = fileAddress
            this.firstFileAddress = firstFileAddress
            this.contentAtOpen = contentAtOpen
            this.editLog = editLog
            lastKnownTimestamp = timestamp
            undoLogsByAuthor = undoLogs
        }
    }
}


/**
 * A user with no undo log entity for this document gets UndoLogData.EMPTY.
 */
fun DocumentEntity.getUndoLog(currentUser: UserEntity): UndoLogData {
    return getUndoLogEntity(currentUser)?.let { undoEntity ->
        UndoLogData(
            documentReference = DocumentUndoLogDataReference(uid),
            undoStack = undoEntity.undoStack,
            openForMerge = undoEntity.openForMerge,
            undoBaseOperationCache = undoEntity.undoBaseOperationCache
        )
    } ?: UndoLogData.EMPTY
}

/**
 * A restored log is closed for merging and has no composition cache, since the snapshot keeps only
 * the stack.
 */
fun DeletedDocumentEntity.getUndoLog(user: UserEntity): UndoLogData {
    return undoLogsByAuthor[user.uid]?.let { userUndoLog ->
        UndoLogData(
            documentReference = DocumentUndoLogDataReference(documentId),
            undoStack = userUndoLog,
            openForMerge = false,
            undoBaseOperationCache = null
        )
    } ?: UndoLogData.EMPTY
}

/**
 * A newly created log starts with an empty stack, open for merging, and with no cache.
 */
private fun DocumentEntity.getOrCreateUndoLogEntity(
    currentUser: UserEntity,
    changeScope: SharedChangeScope,
): UndoLogEntity {
    return getUndoLogEntity(currentUser)
           ?: changeScope.new(UndoLogEntity::class) {
               editLogEntity = this@getOrCreateUndoLogEntity.editLogEntity
               author = currentUser
               undoStack = fleet.util.bifurcan.List()
               openForMerge = true
               undoBaseOperationCache = null
           }
}

private fun DocumentEntity.getUndoLogEntity(currentUser: UserEntity): UndoLogEntity? {
    return undoLogEntities.find { it.author == currentUser }
}
val UserEntity.globalUndoLog: fleet.util.bifurcan.List<GlobalUndoGroup>
    get() {
        return lookupOne(GlobalUndoLogEntity::author, this)?.affectedDocuments
                ?: fleet.util.bifurcan.List.empty()
    }

val UserEntity.globalUndoModel: GlobalUndoModel
    get() {
        return UndoLogEntityGlobalUndoModelClosure(this)
    }

/**
 * With an existing entity, only the element at undoLogChange.index and the merge flag change;
 * undoBaseOperationCache is left as it was. With no entity, the change is applied to an empty log
 * and the whole result is stored.
 */
fun DocumentEntity.updateUndoLog(changeScope: SharedChangeScope, undoLogChange: UndoLogData.UndoLogChange, currentUser: UserEntity) {
    val undoLogEntity = getUndoLogEntity(currentUser)

    if (undoLogEntity != null) {
        if (undoLogChange.addedGroup != null) {
            changeScope.mutate(UpdateListElem(undoLogEntity.eid, attribute(UndoLogEntity::undoStack), undoLogChange.index, undoLogChange.addedGroup!!))
        }
        undoLogEntity.openForMerge = undoLogChange.openForMerge
    } else {
        setUndoLog(changeScope, undoLogChange.apply(UndoLogData.EMPTY), currentUser)
    }
}

private fun DocumentEntity.setUndoLog(changeScope: SharedChangeScope, value: UndoLogData, currentUser: UserEntity) {
    getOrCreateUndoLogEntity( currentUser, changeScope).also {
        it.undoStack = value.undoStack
        it.openForMerge = value.openForMerge
        it.undoBaseOperationCache = value.undoBaseOperationCache
    }
}


/**
 * With an existing global log, only the element at index is replaced. Otherwise a new entity is
 * created, holding a list built by setting index on an empty list.
 */
fun UserEntity.updateGlobalUndoLog(changeScope: ChangeScope, index: Long, value: GlobalUndoGroup) {
    val author = this
    val globalUndoLog = lookupOne(GlobalUndoLogEntity::author, author)
    if (globalUndoLog != null) {
        // there was an existing global log, update the element
        changeScope.mutate(UpdateListElem(
            globalUndoLog.eid,
            attribute(GlobalUndoLogEntity::affectedDocuments),
            index,
            value
        ))
    } else {
        val existingLog = lookupOne(GlobalUndoLogEntity::author, author)
        if (existingLog == null) {
            changeScope.newShared(GlobalUndoLogEntity::class) {
                this.author = author
                this.affectedDocuments = fleet.util.bifurcan.List.empty<GlobalUndoGroup>().set(index, value)
            }
        }
    }
}
