/*
 * Builds, on demand, the failure place for an undo group attributed to an undo track that is
 * empty. The track is printed with the shared debug string helper.
 */
package fleet.common.document

import andel.undo.UndoGroupReference
import andel.undo.UndoLog

internal class UndoConsistencyCheckUndoTracksDisjointUndoTracksClosure1x1(private val group: UndoGroupReference, private val undoTrack: UndoLog) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace =
    UndoConsistency.InvariantFailedPlace.OtherPlace(
      """
              undo group ${group} belongs to empty undo track ${UndoConsistency.undoTrackDebugString(undoTrack)}
            """.trimIndent()
    )
}
