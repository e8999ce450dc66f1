package fleet.workspace.undo

import andel.undo.DocumentUndoGroup
import andel.undo.UndoGroupAttributes
import andel.undo.UndoLogData
import andel.undo.position

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.DocumentEntity
import fleet.common.document.applyDiff
import fleet.common.document.getUndoLog
import fleet.common.document.maybeShared
import fleet.common.document.mutate
import fleet.common.document.timestamp
import fleet.common.document.updateUndoLog
import fleet.common.user.UserEntity
import fleet.util.openmap.BoundedOpenMap

/**
 * Applies [modification] to [document], moved onto its present text, and records the edits as one undo
 * group of [user], linked to the global group of [session]. Gives the group's position in the user's
 * undo log of the document.
 */
internal fun ChangeScope.documentUndoPos(
  document: DocumentEntity,
  user: UserEntity,
  undoGroupKey: UndoGroupAttributes,
  session: UndoApiImpl.GlobalDiffSession,
  modification: DocumentOperationRequest,
): Long = maybeShared(document) {
  val undoLogBefore = document.getUndoLog(user)
  val timestampBefore = document.timestamp
  document.mutate(this, BoundedOpenMap.emptyBounded<Any?>()) {
    applyDiff(modification.operation)
  }
  val timestampAfter = document.timestamp
  val attributes = undoGroupKey.with(UndoGroupAttributes.globalGroups, listOf(session.globalLogPosition.position))
  val undoGroup = DocumentUndoGroup(attributes, timestampBefore, (timestampBefore until timestampAfter).toList(), emptyList(), emptyList())
  // a group made for a global session stands alone: it is appended and closes merging
  val position = undoLogBefore.size()
  document.updateUndoLog(this, UndoLogData.UndoLogChange(position, undoGroup, false), user)
  position
}
