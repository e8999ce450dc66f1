/*
 * Builds the failure place for an edit log whose entries are not referenced in undo group order.
 * The code expects at least one mismatch, because first throws if every pair agrees.
 */
package fleet.common.document

import andel.EditLog
import andel.undo.CustomIndexedValue
import andel.undo.UndoLogData
import fleet.common.document.UndoConsistency.InvariantFailedPlace

internal class UndoConsistencyCheckDocumentEditLogClosure5(
  private val entryIndices: List<List<Long>>,
  private val trimAt: Long,
  private val editLog: EditLog,
  private val undoLog: UndoLogData,
) : () -> InvariantFailedPlace {
  override fun invoke(): InvariantFailedPlace {
    // Groups are numbered from trimAt upward. With trimAt 5 and entryIndices [[2],[1]], indexed is
    // (5,2),(6,1). Sorted by entry, it becomes (6,1),(5,2), so the first pair already differs and
    // group 5 is reported.
    val indexed = entryIndices.zip(trimAt..Long.MAX_VALUE).flatMap { (entryIndices, undoGroupIndex) ->
      entryIndices.map { entryIndex -> CustomIndexedValue(index = undoGroupIndex, entryIndex) }
    }
    // Sorting by edit log entry must keep the undo group order; the first mismatch is the broken spot.
    return indexed.sortedBy { it.value }.zip(indexed).first { (entry, reference) ->
      entry.index != reference.index
    }.let { (_, reference) ->
      UndoConsistency.newUndoLogPlace("edit log references should be sorted either within an undo group",
                                      editLog,
                                      undoLog,
                                      reference.index)
    }
  }
}
