/*
 * Lazily reports a group found in more than one undo track, naming each track by the second
 * element of its tails pair.
 */
package fleet.common.document

import andel.undo.UndoGroupReference

internal class UndoConsistencyCheckUndoTracksDisjointClosure4x1(
  private val group: UndoGroupReference,
  private val tails: List<Pair<UndoGroupReference?, UndoGroupReference?>>,
) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace {
    return UndoConsistency.InvariantFailedPlace.OtherPlace(
      "group " + group + " appears in multiple undo tracks ending with " + (tails.unzip().second)
    )
  }
}
