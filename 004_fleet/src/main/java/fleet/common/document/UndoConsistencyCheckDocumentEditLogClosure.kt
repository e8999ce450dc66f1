/*
 * Builds the failure only when invoked: an OtherPlace stating that the edit log's timestamp
 * differs from the expected timestamp.
 */
package fleet.common.document

import andel.EditLog

internal class UndoConsistencyCheckDocumentEditLogClosure(val editLog: EditLog, val timestamp: Long) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace {
    return UndoConsistency.InvariantFailedPlace.OtherPlace("edit log timestamp ${editLog.timestamp} should be equal to timestamp $timestamp")
  }
}
