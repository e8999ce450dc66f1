/*
 * Builds, on demand, the failure place for a broken link between two adjacent undo groups: a is
 * the previous group of b, but looking up the next group of a gave a different value, possibly
 * null.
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
  /**
   * trimIndent drops the blank first and last lines and the shared indentation, so the message is
   * one line.
   */
  override fun invoke(): UndoConsistency.InvariantFailedPlace =
    UndoConsistency.InvariantFailedPlace.OtherPlace(
      """
              ${UndoConsistency.undoGroupReferenceDebugString(a.index)} is prev for ${UndoConsistency.undoGroupReferenceDebugString(b.index)} but next returns $roundTripNext
            """.trimIndent()
    )
}
