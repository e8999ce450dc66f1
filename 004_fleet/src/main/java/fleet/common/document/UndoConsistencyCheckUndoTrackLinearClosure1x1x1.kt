/*
 * Lazily describes a broken link in an undo track: a is recorded as the predecessor of b, yet the
 * next lookup gave roundTripNext instead of b.
 */
package fleet.common.document

import andel.undo.AbstractUndoGroup
import andel.undo.CustomIndexedValue
import andel.undo.UndoGroupReference

internal class UndoConsistencyCheckUndoTrackLinearClosure1x1x1(
  private val a: CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>,
  private val b: CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>,
  private val roundTripNext: UndoGroupReference?,
) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace {
    // roundTripNext is concatenated as is, so a null value prints as "null".
    return UndoConsistency.InvariantFailedPlace.OtherPlace(
      UndoConsistency.undoGroupReferenceDebugString(a.index) + " is prev for " + UndoConsistency.undoGroupReferenceDebugString(b.index) + " but next returns " + roundTripNext
    )
  }
}
