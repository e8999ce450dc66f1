/*
 * Builds the failure only when invoked: an OtherPlace reporting that two undo tracks differ, with
 * both tracks formatted into the message at that moment.
 */
package fleet.common.document

import andel.undo.UndoLog

internal class UndoConsistencyCheckAreSameClosure(val undoLogA: UndoLog, val undoLogB: UndoLog) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace {
    return UndoConsistency.InvariantFailedPlace.OtherPlace("undo tracks are not equal: ${UndoConsistency.undoTrackDebugString(undoLogA)} and ${UndoConsistency.undoTrackDebugString(undoLogB)}")
  }
}
