/*
 * Within a ChangeScope, links a document's undo group to a position in the global undo log by
 * storing that position as the group's globalGroups attribute. Only document-backed log data is
 * handled, and any other kind throws UnsupportedOperationException.
 */
package fleet.workspace.undo

import andel.undo.DocumentUndoLogDataReference
import andel.undo.UndoGroupAttributes
import andel.undo.UndoGroupReference
import andel.undo.UndoLogData

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.getDocument
import fleet.common.document.getUndoLog
import fleet.common.document.maybeShared
import fleet.common.document.updateUndoLog
import fleet.common.user.UserEntity

internal class UndoApiImplSetGlobalLogRefClosure2(
  private val primaryUndoGroup: UndoGroupReference,
  private val user: UserEntity,
  private val globalLogPosition: Long,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    when (val logData = primaryUndoGroup.logData) {
      is DocumentUndoLogDataReference -> {
        val primaryDocument = logData.getDocument()!!
        val undoLog = primaryDocument.getUndoLog(user)
        val groupToUpdate = undoLog.nth(primaryUndoGroup.undoGroupPosition)
        // Fails with IllegalStateException if the group already lists global groups, so an
        // existing link is never overwritten.
        check(groupToUpdate.globalGroups.isEmpty()) {
          "Basic undo action is expected not to create global groups immediately"
        }
        val updatedGroup = groupToUpdate.copy(attributes = groupToUpdate.attributes.with(UndoGroupAttributes.globalGroups, listOf(globalLogPosition)))
        scope.maybeShared(primaryDocument) {
          // The change is written through maybeShared and keeps the log's openForMerge flag
          // unchanged.
          primaryDocument.updateUndoLog(this, UndoLogData.UndoLogChange(updatedGroup, primaryUndoGroup.undoGroupPosition, undoLog.openForMerge), user)
        }
      }
      else -> throw UnsupportedOperationException()
    }
  }
}
