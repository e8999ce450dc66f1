/*
 * Builds the edit log failure place for a timestamp mismatch. It attaches the document's undo log
 * for every given user and reports the smaller of the two timestamps.
 */
package fleet.common.document

import andel.EditLog
import fleet.common.document.UndoConsistency.InvariantFailedPlace
import fleet.common.document.UndoConsistency.InvariantFailedPlace.EditLogPlace
import fleet.common.user.UserEntity

internal class UndoConsistencyCheckDocumentEditLogClosure6(
  private val users: List<UserEntity>,
  private val editLog: EditLog,
  private val timestamp: Long,
  private val documentEntity: DocumentEntity,
) : () -> InvariantFailedPlace {
  override fun invoke(): InvariantFailedPlace = EditLogPlace(
    "edit log timestamp ${editLog.timestamp} should be equal to timestamp $timestamp",
    editLog,
    users.map { documentEntity.getUndoLog(it) },
    minOf(editLog.timestamp, timestamp)
  )
}
