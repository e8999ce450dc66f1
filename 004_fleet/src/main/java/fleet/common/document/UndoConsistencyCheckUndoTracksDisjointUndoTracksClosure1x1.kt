/*
 * Lazily reports an undo group attributed to an undo track that is empty, rendering the track
 * through the shared debug-string helper.
 */
package fleet.common.document

import andel.undo.UndoGroupReference
import andel.undo.UndoLog

internal class UndoConsistencyCheckUndoTracksDisjointUndoTracksClosure1x1(
  private val it: UndoGroupReference,
  private val undoTrack: UndoLog,
) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace {
    return UndoConsistency.InvariantFailedPlace.OtherPlace(
      "undo group " + it + " belongs to empty undo track " + UndoConsistency.undoTrackDebugString(undoTrack)
    )
  }
}
