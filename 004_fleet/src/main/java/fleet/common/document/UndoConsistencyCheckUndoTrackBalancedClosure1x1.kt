/*
 * Lazily builds the undo-track failure report when reverted groups fail to balance, picking one of
 * three messages by how those groups sit in the balanced stack and in the track.
 */
package fleet.common.document

import andel.undo.AbstractUndoGroup
import andel.undo.CustomIndexedValue
import andel.undo.UndoGroupReference
import andel.undo.UndoLog

internal class UndoConsistencyCheckUndoTrackBalancedClosure1x1(
  private val allTrackIndices: List<UndoGroupReference>,
  private val currentIndex: UndoGroupReference,
  private val balancedSequenceStack: List<UndoGroupReference>,
  private val revertedGroups: List<UndoGroupReference>,
  private val undoTrack: UndoLog,
  private val allTrackGroups: List<CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>>,
) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace {
    // Exclusive slice end that keeps the current group: track [g0,g1,g2,g3] with current g3 gives
    // 4.
    val currentIndexOrdinal = allTrackIndices.indexOf(currentIndex) + 1
    if (balancedSequenceStack.containsAll(revertedGroups)) {
      // Earliest reverted position: reverted {g1,g2} gives 1, so the slice runs g1 through g3.
      // minOf needs a non-empty list.
      val lowerBoundIndex = revertedGroups.minOf { allTrackIndices.indexOf(it) }
      return UndoConsistency.InvariantFailedPlace.UndoTrack(
        "undo balancing failed: reverted operations are not the last available",
        undoTrack,
        allTrackGroups.subList(lowerBoundIndex, currentIndexOrdinal),
      )
    }
    else if (!allTrackIndices.containsAll(revertedGroups)) {
      // A reverted group is missing from the track, so there is no lower bound and the slice
      // starts at the track's first group.
      return UndoConsistency.InvariantFailedPlace.UndoTrack(
        "undo balancing failed: reverted operations are missed in the track",
        undoTrack,
        allTrackGroups.subList(0, currentIndexOrdinal),
      )
    }
    else {
      val lowerBoundIndex = revertedGroups.minOf { allTrackIndices.indexOf(it) }
      return UndoConsistency.InvariantFailedPlace.UndoTrack(
        "undo balancing failed: reverted operations are not in stack",
        undoTrack,
        allTrackGroups.subList(lowerBoundIndex, currentIndexOrdinal),
      )
    }
  }
}
