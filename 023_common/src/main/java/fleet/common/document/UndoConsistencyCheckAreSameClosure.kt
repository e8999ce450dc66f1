/*
 * Builds the failure place reported when two undo logs differ, with both logs rendered by
 * undoTrackDebugString so they can be compared side by side.
 */
package fleet.common.document

import andel.undo.UndoLog
import fleet.common.document.UndoConsistency.InvariantFailedPlace
import fleet.common.document.UndoConsistency.InvariantFailedPlace.OtherPlace

internal class UndoConsistencyCheckAreSameClosure(
  val undoLogA: UndoLog,
  val undoLogB: UndoLog,
) : () -> InvariantFailedPlace {
  override fun invoke(): InvariantFailedPlace =
    OtherPlace("undo tracks are not equal: " + UndoConsistency.undoTrackDebugString(undoLogA) +
               " and " + UndoConsistency.undoTrackDebugString(undoLogB))
}
