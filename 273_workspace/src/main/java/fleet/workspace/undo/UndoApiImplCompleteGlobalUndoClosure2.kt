/*
 * Runs a global undo or redo for one user and reports progress to a flow collector. It computes
 * the set of groups that must be reverted together across document, file and file-tree logs, opens
 * a session through a kernel change, and replays each log's groups by applying modification
 * requests. Non-retriable problems become Problem events and do not stop the loop. Whether the
 * work finishes or throws, the session is committed, finalized in a second change, and the logs
 * are checked for broken invariants.
 */
package fleet.workspace.undo

import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.getPosition
import andel.undo.revertedGroups

import fleet.api.errorOrNull
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.UndoApi
import fleet.common.document.FileTreeViewLogDataReference
import fleet.common.document.FileViewLogDataReference
import fleet.common.document.UndoConsistency
import fleet.common.document.globalUndoModel
import fleet.common.document.resolve
import fleet.common.undo.service
import fleet.common.user.UserEntity
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.util.UID

import kotlinx.coroutines.flow.FlowCollector

internal class UndoApiImplCompleteGlobalUndoClosure2(
  private val userId: UID,
  private val undoApi: UndoApiImpl,
  private val isRedo: Boolean,
  private val groupsToUndo: List<UndoGroupReference>,
  private val alreadyCreatedGroupRef: UndoGroupReference?
) : suspend (FlowCollector<UndoApi.GlobalUndoEvent>) -> Unit {
  override suspend fun invoke(flow: FlowCollector<UndoApi.GlobalUndoEvent>) {
    // A missing user fails here with a null-pointer exception, before any event is emitted.
    val user = byUidOrNull<UserEntity>(userId)!!
    // we do not abort global undo if global undo log is broken
    for (invariantFailure in UndoConsistency.checkAll(user)) {
      UndoApiImpl.logger.error { "Undo log invariant broken, anyway going to global undo: $invariantFailure" }
    }
    val undoModel = user.globalUndoModel
    val globalUndoInfo = with(undoApi) { undoModel.buildClosure(isRedo, groupsToUndo) }
    // An existing group must revert exactly the requested groups, or require throws. Without one,
    // the description comes from the last requested group, so an empty groupsToUndo throws
    // NoSuchElementException.
    val description: String? = if (alreadyCreatedGroupRef != null) {
      require(groupsToUndo == undoModel.resolve(alreadyCreatedGroupRef).revertedGroups(isRedo))
      undoModel.resolve(alreadyCreatedGroupRef).attributes.map[UndoGroupAttributes.description] as String?
    } else {
      undoModel.resolve(groupsToUndo.last()).attributes.map[UndoGroupAttributes.description] as String?
    }
    // When the set touches only one log and the reverting group already exists, the method returns
    // without opening a session, emitting events or committing.
    if (globalUndoInfo.includedGroupsByLog.size == 1 && alreadyCreatedGroupRef != null) {
      require(globalUndoInfo.includedGroupsByLog.single() == groupsToUndo)
      return
    }
    val session = change(UndoApiImplCompleteGlobalUndoSessionClosure2x1(undoApi, user))
    // Counts the logs whose newest group is file-view or document data. For example, logs of sizes
    // 2, 1 and 3, two of them ending in document data, give changedFilesCount 2 and
    // changedGroupsCount 6.
    val changedFilesCount = globalUndoInfo.includedGroupsByLog.count {
      val lastLogData = it.last().logData
      lastLogData is FileViewLogDataReference || lastLogData is DocumentUndoLogDataReference
    }
    val changedGroupsCount = globalUndoInfo.includedGroupsByLog.sumOf { it.size }
    val stats = UndoApi.GlobalCommandStats(null, null, null, null, null, null, changedFilesCount, changedGroupsCount)
    try {
      flow.emit(UndoApi.GlobalUndoEvent.Started(stats, session.globalLogPosition.getPosition()))
      for (documentOrFileGroups in globalUndoInfo.includedGroupsByLog) {
        val undoLog = undoModel.getUndoLog(documentOrFileGroups.last())

        // when the already created group ends this log, it is merged into the groups of this log
        val groups =
          if (alreadyCreatedGroupRef != null && undoModel.getUndoLog(alreadyCreatedGroupRef).last()!!.index == undoLog.last()!!.index) {
            // The existing group is recorded in the session and bound to the current global log
            // position before this log is replayed.
            session.recordChange(UndoApi.FileModificationResult.DocumentModificationResult(alreadyCreatedGroupRef))
            undoApi.setGlobalLogRef(user, alreadyCreatedGroupRef, session.globalLogPosition.value)
            (documentOrFileGroups + alreadyCreatedGroupRef).chunkedBy { it.logData }
          }
          else {
            documentOrFileGroups.chunkedBy { it.logData }
          }
        // Chunks run from last to first, so later groups are reverted before earlier ones.
        for (groupsPerSameChalLog in groups.asReversed()) {
          // The existing group is left out of the key; when there is none, setOfNotNull is empty
          // and nothing is removed. A chunk's own description overrides the overall one.
          val groupedByLogWithoutCreatedGroup = groupsPerSameChalLog - setOfNotNull(alreadyCreatedGroupRef)
          val commandDescription = undoModel.resolve(groupsPerSameChalLog.first()).attributes.map[UndoGroupAttributes.description] as String? ?: description
          val key = undoApi.createUndoGroupKey(isRedo, groupedByLogWithoutCreatedGroup, commandDescription).toAttributes()
          val undoRequests = UndoApiImpl.buildUndoModificationRequest(undoLog, groupsPerSameChalLog)
          // File-tree chunks also store their key in the session attributes.
          if (groupsPerSameChalLog.last().logData == FileTreeViewLogDataReference) {
            session.attributes[FileTreeViewLogDataReference] = key
          }
          for (request in undoRequests) {
            val res = ModificationProcessor.applyModificationUntilSuccess(user, request, key, session)
            // A non-retriable failure is emitted and logged, and the remaining requests still run.
            val problem = res.errorOrNull() as FileModificationProblem.NonRetriableProblem?
            if (problem != null) {
              flow.emit(UndoApi.GlobalUndoEvent.Problem(problem.message))
              if (UndoApiImpl.logger.isWarnEnabled) {
                UndoApiImpl.logger.warn(problem)
              }
            }
          }
        }
      }
    }
    catch (e: Throwable) {
      // Any throwable, including cancellation, still commits and finalizes the session before it
      // is rethrown.
      undoApi.performCommit(ContentStorageApi.service()?.api!!, session)
      change(UndoApiImplCompleteGlobalUndoClosure2x3(undoApi, user, session))
      for (invariantFailure in UndoConsistency.checkAll(user)) {
        //todo undo redo
        UndoApiImpl.logger.error { "Undo log invariant broken after performing global undo: $invariantFailure" }
      }
      throw e
    }
    // Normal completion follows the same commit, finalize and check sequence.
    undoApi.performCommit(ContentStorageApi.service()?.api!!, session)
    change(UndoApiImplCompleteGlobalUndoClosure2x3(undoApi, user, session))
    for (invariantFailure in UndoConsistency.checkAll(user)) {
      //todo undo redo
      UndoApiImpl.logger.error { "Undo log invariant broken after performing global undo: $invariantFailure" }
    }
  }
}
