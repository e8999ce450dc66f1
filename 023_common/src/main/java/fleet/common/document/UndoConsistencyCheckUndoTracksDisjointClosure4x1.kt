/*
 * Builds, on demand, the failure place for one undo group found in several undo tracks. The
 * message lists only the second element of each pair in tails.
 */
package fleet.common.document

import andel.undo.UndoGroupReference

internal class UndoConsistencyCheckUndoTracksDisjointClosure4x1(
  private val group: UndoGroupReference,
  private val tails: List<Pair<UndoGroupReference, UndoGroupReference?>>,
) : () -> UndoConsistency.InvariantFailedPlace {
  override fun invoke(): UndoConsistency.InvariantFailedPlace =
    UndoConsistency.InvariantFailedPlace.OtherPlace(
      """
              group $group appears in multiple undo tracks ending with ${tails.unzip().second}
            """.trimIndent()
    )
}
