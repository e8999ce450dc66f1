/*
 * Records each command's file and document modifications as a group in a per-user global undo log,
 * and turns recorded groups back into requests that revert them. recordPatch and startSession
 * first add an unfinished group at the end of the log. The collected changes are then kept in a
 * GlobalDiffSession, and finishGlobalCommandSession writes the finished group back at the same
 * position. buildClosure widens a set of groups until it is complete, and
 * buildUndoModificationRequest converts groups from one log into content, move or document
 * requests. applyGlobalDiff feeds a diff through ModificationProcessor in a fixed order: moves,
 * then document changes, file changes, additions and removals.
 */
package fleet.workspace.undo

import andel.operation.isIdentity
import andel.operation.normalizeHard
import andel.undo.DocumentUndoGroup
import andel.undo.DocumentUndoLogDataReference
import andel.undo.GlobalUndoInfo
import andel.undo.RedoUndoGroupKey
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupKey
import andel.undo.UndoGroupReference
import andel.undo.UndoLog
import andel.undo.UndoLogDataReference
import andel.undo.UndoUndoGroupKey
import andel.undo.asUndoStack
import andel.undo.composeSpreadInverted
import andel.undo.GlobalUndoLogRef
import andel.undo.position

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.toJavaCharsetOrDefault
import fleet.api.codeinsight.GlobalDiff
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.VersionedOperation
import fleet.common.DocumentService
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.FileTreeUndoGroupView
import fleet.common.document.FileTreeViewLogDataReference
import fleet.common.document.FileUndoGroupView
import fleet.common.document.FileViewLogDataReference
import fleet.common.document.FileViewUndoLog
import fleet.common.document.GlobalUndoGroup
import fleet.common.document.GlobalUndoModel
import fleet.common.document.affectsFileTree
import fleet.common.document.editLogEntity
import fleet.common.document.globalUndoLog
import fleet.common.document.globalUndoModel
import fleet.common.document.isCreation
import fleet.common.document.isDeletion
import fleet.common.document.openAndLeakTextDocument
import fleet.common.document.timestamp
import fleet.common.document.updateGlobalUndoLog
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

/**
 * pluginScope is used only by startSession, which launches its saga in this scope.
 */
internal class UndoApiImpl(val pluginScope: PluginScope) : UndoApi {

  // expands the seed with companion groups and undo stack entries until nothing new is added,
  // then groups the result by owning command and orders each group by its log
  internal fun GlobalUndoModel.buildClosure(isRedo: Boolean, seed: Collection<UndoGroupReference>): GlobalUndoInfo {
    // The seed is copied, so the caller's collection is never changed, and then grown until no
    // pass adds anything.
    val result = seed.toMutableSet()
    do {
      // New references are gathered in a separate set because result cannot be modified while it
      // is being iterated.
      val addition = HashSet<UndoGroupReference>()
      for (current in result) {
        addition.addAll(companionGroups(current))
        val undoLog = getUndoLog(current)
        // Takes entries from the undo or redo stack of the current group's log for as long as the
        // closure's condition holds, and maps them to group references.
        addition.addAll(undoLog.asUndoStack(isRedo)
                          .takeWhile(UndoApiImplBuildClosureClosure(undoLog, current))
                          .map(UndoApiImplBuildClosureClosure2))
      }
    } while (result.addAll(addition))
    // Groups that share a log share the same key, the reference of that log's last entry, so each
    // list in GlobalUndoInfo holds one log's groups ordered by that log's indicesComparator.
    return GlobalUndoInfo(result
                            .groupBy { getUndoLog(it).last()!!.index as UndoGroupReference }
                            .map { (k, v) -> v.sortedWith(getUndoLog(k).indicesComparator) })
  }

  companion object {
    val logger: KLogger = KLoggers.logger(UndoApiImpl::class)

    /**
     * Looks up the live document that owns the edit log; if there is none, uses the document of
     * the file entity; if that is also absent, opens the file through the workspace document
     * service. The !! throws if the reference has no edit log or no file entity holds it.
     */
    private suspend fun getOrReopenDocument(undoRef: DocumentUndoLogDataReference): DocumentEntity? {
      val editLogEntity = undoRef.editLogEntity!!
      return entity(DocumentEntity.editLogAttr, editLogEntity)
             ?: run {
               val documentFile = entity(DocumentFileEntity.editLogEntityAttr, editLogEntity)!!
               documentFile.document
               ?: DocumentService.workspaceDocumentService().openAndLeakTextDocument(documentFile.fileAddress)
             }
    }

    /**
     * undoGroups must be non-empty, because first() and last() throw on an empty list.
     */
    private fun prepareUndoOperationForDocument(documentEntity: DocumentEntity, undoGroups: List<DocumentUndoGroup>): VersionedOperation {
      val documentUndoRefs = undoGroups.flatMap { it.entryIndices }
      val editLog = documentEntity.editLog
      // Inverts only the edit-log entries that belong to the groups, across the span from the
      // first group's start to the last group's end, so unrelated edits in between are kept.
      val composedReverseOp = composeSpreadInverted(editLog, undoGroups.first().entryIndexFrom, undoGroups.last().entryIndexTo, undoGroups.flatMap { it.entryIndices })
      // effectively setting the version to the last
      return VersionedOperation(timestamp = undoGroups.last().entryIndexTo, normalizeHard(composedReverseOp))
    }

    /**
     * sorted by priority (simple sort will do it)
     */
    private fun buildUndoModificationRequest(groups: List<FileTreeUndoGroupView>): List<ModificationRequest> {
      // Keyed by each file's latest address, so inverse changes made before a rename land on the
      // file where it now is.
      val changes: MutableMap<FileAddress, MutableList<ContentChange>> = LinkedHashMap()
      // Maps a file's latest address to its address before the earliest move in these groups.
      val moves: MutableMap<FileAddress, FileAddress> = LinkedHashMap()
      // Maps an earlier address to the latest one. Example, with A→B then B→C: B→C is processed
      // first, giving moves[C]=B and movesBackward[B]=C. Then A→B gives moves[C]=A and
      // movesBackward[A]=C, which yields one request, C→A.
      val movesBackward: MutableMap<FileAddress, FileAddress> = LinkedHashMap()
      // Groups and their operations are walked newest first, so each file's inverse changes are
      // listed in the order they must be undone.
      groups.reversed().forEach { group ->
        group.operations.reversed().forEach { change ->
          when (change) {
            is UndoApi.FileModificationResult.FileChange -> {
              changes.getOrPut(movesBackward[change.fileAddress] ?: change.fileAddress) { mutableListOf() }.add(change.operation.inverse())
            }
            is UndoApi.FileModificationResult.DocumentMoveResult -> {
              moves[movesBackward[change.toAddress] ?: change.toAddress] = change.fromAddress
              movesBackward[change.fromAddress] = movesBackward[change.toAddress] ?: change.toAddress
            }
            else -> logger.error {
              "unsupported change $change in file tree undo group ${group.globalGroup}"
            }
          }
        }
      }

      // Each content request gets a priority from calculatePriority and each move gets 1. The
      // pairs are ordered by the sort closure, and then the priorities are dropped.
      return (changes.map { ConsequentContentChanges(it.key, it.value) to calculatePriority(it.value, it.key) } +
              moves.map { FileMoveRequest(it.key, it.value) to 1 })
        .sortedWith(UndoApiImplCompanionBuildUndoModificationRequestInlinedSortedByClosure())
        .map { it.first }
    }

    /**
     * The priority uses path depth. Deleting a/b/c.txt gives -3, which sorts before shallower
     * deletions. Creating a/b gives 2, after a creation of a at 1. Any other change gets 0.
     */
    private fun calculatePriority(changes: List<ContentChange>, address: FileAddress): Int =
      if (isDeletion(changes.last())) {
        /** deepest deletions come first */
        -address.path.components.size
      }
      else if (isCreation(changes.first())) {
        /** shallow creations come first */
        address.path.components.size
      }
      else 0

    /**
     * Every reference must share exactly one logData. single() throws on an empty list and on
     * mixed logs.
     */
    suspend fun buildUndoModificationRequest(
      undoLog: UndoLog,
      homogeneousPart: List<UndoGroupReference>,
    ): List<ModificationRequest> {
      val logData = homogeneousPart.map { it.logData }.distinct().single()
      return when (logData) {
        is FileViewLogDataReference -> {
          // For a single file view, the groups' operations are chained into one content change
          // sequence and inverted as a whole.
          val commands = homogeneousPart.map { undoLog.resolve(it) as FileUndoGroupView }
          val compositeOp = commands.map { it.operation }
          listOf(ConsequentContentChanges(
            fileAddress = logData.fileAddress,
            changes = compositeOp
          ).inverse())
        }
        is FileTreeViewLogDataReference -> {
          // File tree groups go to the private overload, which also handles renames and ordering.
          val commands = homogeneousPart.map { undoLog.resolve(it) as FileTreeUndoGroupView }
          buildUndoModificationRequest(commands)
        }
        is DocumentUndoLogDataReference -> {
          // Finding the document may open it, which is why this overload suspends.
          val documentEntity = getOrReopenDocument(logData)

          // if document could not be reopened, we can do nothing about it
          documentEntity
          ?: run {
            // Undoing this part is skipped with an empty list, rather than failing the whole undo.
            ModificationProcessor.logger.error { "Could not find document for edit log ${logData.editLogId} ${(undoLog as? FileViewUndoLog)?.fileAddress}. Skipped undoing changes in that document." }
            return emptyList()
          }
          val commands = homogeneousPart.map { undoLog.resolve(it) as DocumentUndoGroup }
          val preparedUndoOperation = prepareUndoOperationForDocument(documentEntity, commands)

          // If the composed inverse changes nothing, no request is produced.
          if (isIdentity(preparedUndoOperation.operation)) emptyList()
          else listOf(DocumentOperationRequest(logData.documentId!!, preparedUndoOperation))
        }
        else -> throw IllegalArgumentException("unknown undo log class: $logData")
      }
    }
  }

  /**
   * Nothing runs until the returned flow is collected, because the work is inside the flow
   * builder.
   */
  override suspend fun completeGlobalUndo(userId: UID, groupsToUndo: List<UndoGroupReference>, alreadyCreatedGroupRef: UndoGroupReference?, isRedo: Boolean): Flow<UndoApi.GlobalUndoEvent> =
    flow(UndoApiImplCompleteGlobalUndoClosure2(userId, this, isRedo, groupsToUndo, alreadyCreatedGroupRef))

  internal suspend fun setGlobalLogRef(user: UserEntity, primaryUndoGroup: UndoGroupReference, globalLogPosition: Long) {
    // The whole update runs inside one change transaction.
    change(UndoApiImplSetGlobalLogRefClosure2(primaryUndoGroup, user, globalLogPosition))
  }

  /**
   * Which kind of key is made depends only on isRedo; both store the reverted groups and the
   * description.
   */
  internal fun createUndoGroupKey(isRedo: Boolean, reverted: List<UndoGroupReference>, description: String?): UndoGroupKey =
    if (isRedo) RedoUndoGroupKey(previouslyReverted = reverted, desc = description)
    else UndoUndoGroupKey(previouslyReverted = reverted, desc = description)

  override suspend fun getGlobalPatch(userId: UID, globalGroupRef: Long): Flow<UndoApi.PatchDelta> {
    // The !! and the cast throw if the uid is unknown or does not belong to a user.
    val globalUndoModel = (byUidOrNull(userId)!! as UserEntity).globalUndoModel
    val undoGroupRefs: List<UndoGroupReference> = globalUndoModel.companionGroups(globalGroupRef)
    // Companion groups are split by log, keyed as in buildClosure. flatMapConcat then emits the
    // patch of each log fully before starting the next.
    return undoGroupRefs.groupBy { ref ->
      globalUndoModel.getUndoLog(ref).last()!!.index as UndoGroupReference
    }
      .entries
      .asFlow()
      .flatMapConcat(UndoApiImplGetGlobalPatchClosure3(globalUndoModel))
  }

  /**
   * attributes holds the latest group attributes for each track, changes holds each result with
   * the tracks it touched, and globalLogPosition is the slot reserved in the global log.
   */
  internal data class GlobalDiffSession(
    val attributes: MutableMap<UndoLogDataReference, UndoGroupAttributes>,
    val globalLogPosition: GlobalUndoLogRef,
    val changes: MutableList<Pair<UndoApi.FileModificationResult, List<UndoLogDataReference>>>,
  ) {

    fun recordChange(change: UndoApi.FileModificationResult.DocumentModificationResult) {
      // A document change is tracked under its own group's log, and its attributes are not
      // recorded.
      changes.add(change to listOf(change.documentGroup.logData))
    }

    private fun recordChange(change: UndoApi.FileModificationResult.FileChange, undoGroupKey: UndoGroupAttributes) {
      // A file change always touches its file's view track. It also touches the file tree track
      // when its operation affects the tree.
      val tracks = listOfNotNull(
        FileViewLogDataReference(change.fileAddress),
        if (change.operation.affectsFileTree) FileTreeViewLogDataReference else null,
      )
      // A later change to the same track overwrites the attributes recorded earlier.
      tracks.forEach { attributes[it] = undoGroupKey }
      changes.add(change to tracks)
    }

    private fun recordChange(change: UndoApi.FileModificationResult.DocumentMoveResult) {
      // A move is recorded on the file tree track only.
      changes.add(change to listOf(FileTreeViewLogDataReference))
    }

    fun recordChange(change: UndoApi.FileModificationResult, undoGroupKey: UndoGroupAttributes) {
      // Empty results are dropped, so they take no index in changes.
      when (change) {
        is UndoApi.FileModificationResult.EmptyModificationResult -> {
          // skip
        }
        is UndoApi.FileModificationResult.DocumentModificationResult -> recordChange(change)
        is UndoApi.FileModificationResult.FileChange -> recordChange(change, undoGroupKey = undoGroupKey)
        is UndoApi.FileModificationResult.DocumentMoveResult -> recordChange(change)
      }
    }
  }

  // appends an empty unfinished group to the user's global undo log and opens a session for it
  internal fun ChangeScope.startGlobalCommandSession(user: UserEntity): GlobalDiffSession {
    with(user) {
      // The new group goes at index size(), one past the current last group.
      val position = globalUndoLog.size()
      val undoGroup = GlobalUndoGroup(
        emptyMap(), false, emptyList(), emptyMap()
      )
      // The placeholder is not finished and has no changes until finishGlobalCommandSession
      // replaces it.
      updateGlobalUndoLog(position, undoGroup)
      return GlobalDiffSession(mutableMapOf(), GlobalUndoLogRef(position), mutableListOf())
    }
  }

  internal fun ChangeScope.finishGlobalCommandSession(user: UserEntity, session: GlobalDiffSession) {
    with(user) {
      // changesByTrack lists, for each track, the indices of the changes that touched it. Example:
      // a tree-affecting change to file a, then a move, gives FileView(a)→[0] and FileTree→[0, 1].
      val undoGroup = GlobalUndoGroup(
        attributes = session.attributes,
        finished = true,
        changes = session.changes.map { it.first },
        changesByTrack = session.changes.mapIndexed { i, (_, tracks) -> tracks.map { it to i } }.flatten().groupBy({ it.first }, { it.second })
      )
      // Overwrites the placeholder at the position reserved when the session started.
      updateGlobalUndoLog(session.globalLogPosition.position, undoGroup)
    }
  }

  override suspend fun recordPatch(userId: UID, changes: Flow<UndoApi.FileModificationResult>, undoGroupKey: UndoGroupAttributes) {
    val user: UserEntity = byUidOrNull(userId)!! as UserEntity
    // The log slot is taken in its own transaction before any change is collected.
    val session: GlobalDiffSession = change {
      startGlobalCommandSession(user)
    }

    // If collecting fails, the changes gathered so far are still committed and the group is
    // finished before the error is rethrown, so the placeholder is not left unfinished.
    try {
      changes.collect(UndoApiImplRecordPatchClosure2(session, undoGroupKey))
    }
    catch (t: Throwable) {
      // The !! throws if no ContentStorageApi service is registered.
      performCommit(service(ContentStorageApi)?.api!!, session)
      change(UndoApiImplRecordPatchClosure3(this, user, session))
      throw t
    }

    performCommit(service(ContentStorageApi)?.api!!, session)
    change(UndoApiImplRecordPatchClosure3(this, user, session))
  }

  override suspend fun startSession(userId: UID, undoGroupKey: UndoGroupAttributes, operations: Flow<UndoApi.UndoOperation>) {
    val entity = byUidOrNull(userId)!! as UserEntity
    // The session is created before the saga is launched, so its log position exists before any
    // operation runs.
    val session: GlobalDiffSession = change {
      startGlobalCommandSession(entity)
    }
    // The saga receives the session, the user and this instance. This call only launches it.
    pluginScope.saga(body = UndoApiImplStartSessionClosure2(operations, session, this, entity, undoGroupKey))
  }

  override suspend fun applyDiff(userId: UID, globalDiff: GlobalDiff, groupKey: UndoGroupAttributes): Flow<UndoApi.GlobalUndoEvent> =
    flow(UndoApiImplApplyDiffClosure2(userId, globalDiff, this, groupKey))

  internal suspend fun applyGlobalDiff(globalDiff: GlobalDiff, user: UserEntity, groupKey: UndoGroupAttributes, globalDiffSession: GlobalDiffSession) {
    // Moves are applied first, so the later steps that look up files by address see the new
    // addresses.
    globalDiff.movedFiles.forEach { (oldAddress, newAddress) ->
      if (logger.isTraceEnabled) {
        logger.trace("  moving file ${oldAddress} -> ${newAddress}")
      }
      ModificationProcessor.applyModificationUntilSuccess(user, FileMoveRequest(oldAddress, newAddress), groupKey, globalDiffSession)
    }
    globalDiff.changedDocuments.forEach { (changedDocumentId, diff) ->
      if (logger.isTraceEnabled) {
        // Trace output is cut to 500 characters per diff.
        val ds = diff.toString().take(500)
        logger.trace("  changing doc ${changedDocumentId} : ${ds}")
      }
      ModificationProcessor.applyModificationUntilSuccess(user, DocumentOperationRequest(changedDocumentId, diff), groupKey, globalDiffSession)
    }
    globalDiff.changedFiles.forEach { (changedFileAddr, diff) ->
      if (logger.isTraceEnabled) {
        val ds = diff.toString().take(500)
        logger.trace("  changing file ${changedFileAddr} : ${ds}")
      }
      // If the file has an open document, the change goes through that document at its current
      // timestamp. Otherwise it is applied as a plain file operation.
      val changedDocument = entity(DocumentFileEntity.fileAddressAttr, changedFileAddr)?.document
      if (changedDocument != null)
        ModificationProcessor.applyModificationUntilSuccess(user, DocumentOperationRequest(changedDocument.uid, VersionedOperation(changedDocument.timestamp, diff)), groupKey, globalDiffSession)
      else
        ModificationProcessor.applyModificationUntilSuccess(user, FileOperationRequest(changedFileAddr, diff), groupKey, globalDiffSession)
    }
    globalDiff.addedFiles.forEach { (fileAddress, content) ->
      if (logger.isTraceEnabled) {
        val fileContent = content.take(500)
        logger.trace("  adding file ${fileAddress} : ${fileContent}")
      }
      // The charset is taken from the file entity's read charset, or the default when there is no
      // entity or no charset.
      val detectedCharsetRef = entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.readCharset
      val charset = toJavaCharsetOrDefault(detectedCharsetRef)
      // A null content-before marks this as a file creation.
      ModificationProcessor.applyModificationUntilSuccess(user, RebasedChange(fileAddress, null, content, charset), groupKey, globalDiffSession)

    }
    globalDiff.removedFiles.forEach { (fileAddress, content) ->
      if (logger.isTraceEnabled) {
        logger.trace("  deleting file ${fileAddress}")
      }
      val documentFile = entity(DocumentFileEntity.fileAddressAttr, fileAddress)
      val detectedCharsetRef = documentFile?.readCharset
      val charset = toJavaCharsetOrDefault(detectedCharsetRef)
      // The removed text is encoded with the same charset and stored as a blob, so the deletion is
      // recorded as a change from that content to null.
      val contentBlob = Blob(content.toByteArray(charset))
      val contentBefore = service(ContentStorageApi)?.api!!.createBlob(contentBlob, charset = detectedCharsetRef)
      ModificationProcessor.applyModificationUntilSuccess(user, ConsequentContentChanges(fileAddress, listOf(ContentChange(contentBefore, null))), groupKey, globalDiffSession)
    }
  }

  /**
   * Stores two file lists from the session's file changes, one of contents before and one of
   * contents after. Entries whose side is null, such as the before side of a creation, are left
   * out.
   */
  internal suspend fun performCommit(contentStorageApi: ContentStorageApi, globalDiffSession: GlobalDiffSession) {
    val oldFileList = globalDiffSession
      .changes
      .map { it.first }
      .filterIsInstance<UndoApi.FileModificationResult.FileChange>()
      .mapNotNull {
        val contentBefore = it.operation.contentBefore ?: return@mapNotNull null
        ContentStorageApi.FileListEntry(fileAddress = it.fileAddress, content = contentBefore, isEdited = null)
      }
    contentStorageApi.createFileList(oldFileList)
    val newFileList = globalDiffSession
      .changes
      .map { it.first }
      .filterIsInstance<UndoApi.FileModificationResult.FileChange>()
      .mapNotNull {
        val contentAfter = it.operation.contentAfter ?: return@mapNotNull null
        ContentStorageApi.FileListEntry(fileAddress = it.fileAddress, content = contentAfter, isEdited = null)
      }
    contentStorageApi.createFileList(newFileList)
  }
}
