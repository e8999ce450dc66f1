/*
 * Builds the failure place reported when an undo track fails its balancing check, only when
 * invoked, since the class is a function object. One of three messages is picked by where the
 * reverted groups are found: all in the balanced stack, all in the track, or some absent from the
 * track. Each message carries the slice of track groups that ends at the current group.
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
    // End of the slice, exclusive, so the current group is included: at position 4 this gives 5.
    // If the current group is absent, indexOf returns -1 and the end is 0.
    val toIndex = allTrackIndices.indexOf(currentIndex) + 1
    if (balancedSequenceStack.containsAll(revertedGroups)) {
      val fromIndex = revertedGroups.map(allTrackIndices::indexOf).min()
      return UndoConsistency.InvariantFailedPlace.UndoTrack(
        description = "undo balancing failed: reverted operations are not the last available",
        undoTrack = undoTrack,
        undoTrackFragment = allTrackGroups.subList(fromIndex, toIndex)
      )
    }
    else if (allTrackIndices.containsAll(revertedGroups)) {
      // Every reverted group is in the track here, so the earliest position found is never -1.
      val fromIndex = revertedGroups.map(allTrackIndices::indexOf).min()
      return UndoConsistency.InvariantFailedPlace.UndoTrack(
        description = "undo balancing failed: reverted operations are not in stack",
        undoTrack = undoTrack,
        undoTrackFragment = allTrackGroups.subList(fromIndex, toIndex)
      )
    }
    else {
      // At least one reverted group is absent from the track, so the slice starts at the beginning
      // of the track.
      return UndoConsistency.InvariantFailedPlace.UndoTrack(
        description = "undo balancing failed: reverted operations are missed in the track",
        undoTrack = undoTrack,
        undoTrackFragment = allTrackGroups.subList(0, toIndex)
      )
    }
  }
}
