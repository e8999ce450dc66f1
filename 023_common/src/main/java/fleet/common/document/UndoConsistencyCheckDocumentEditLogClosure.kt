/*
 * Builds the failure place for an edit log whose timestamp differs from the expected one, and
 * names both values in the message.
 */
package fleet.common.document

import andel.EditLog
import fleet.common.document.UndoConsistency.InvariantFailedPlace
import fleet.common.document.UndoConsistency.InvariantFailedPlace.OtherPlace

internal class UndoConsistencyCheckDocumentEditLogClosure(
  private val editLog: EditLog,
  private val timestamp: Long,
) : () -> InvariantFailedPlace {
  override fun invoke(): InvariantFailedPlace = OtherPlace(
    "edit log timestamp ${editLog.timestamp} should be equal to timestamp $timestamp")
}
