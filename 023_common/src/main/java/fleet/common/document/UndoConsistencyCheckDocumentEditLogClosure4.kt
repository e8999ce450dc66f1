package fleet.common.document

import andel.EditLog
import andel.undo.CustomIndexedValue
import andel.undo.UndoLogData
import fleet.common.document.UndoConsistency.InvariantFailedPlace

/**
 * Each entry of entryIndices is the list of edit log entries used by one undo group. The i-th
 * group gets index trimAt + i.
 */
internal class UndoConsistencyCheckDocumentEditLogClosure4(
  private val entryIndices: List<List<Long>>,
  private val trimAt: Long,
  private val editLog: EditLog,
  private val undoLog: UndoLogData,
) : () -> InvariantFailedPlace {
  // Reports the first edit log entry that is referenced by more than one undo group,
  // pointing at the earliest of those groups.
  override fun invoke(): InvariantFailedPlace =
    entryIndices.zip(trimAt..Long.MAX_VALUE).flatMap { (entryIndices, undoGroupIndex) ->
      entryIndices.map { entryIndex -> CustomIndexedValue(index = undoGroupIndex, entryIndex) }
    }.groupBy { it.value }.asSequence().first { (_, indices) ->
      indices.size > 1
    }.let { (_, indices) ->
      val references = indices.map { it.index }
      // Callers must first confirm a duplicate exists, because first throws when none does. The
      // smallest group index is the earliest group involved.
      UndoConsistency.newUndoLogPlace("edit log entry is included into multiple undo groups",
                                      editLog,
                                      undoLog,
                                      references.min())
    }
}
