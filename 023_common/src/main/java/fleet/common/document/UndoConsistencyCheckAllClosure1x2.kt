package fleet.common.document

import andel.undo.UndoLog

/** Checks that the redo groups of [undoTrack] revert groups in balanced order. */
internal class UndoConsistencyCheckAllClosure1x2(
  private val undoTrack: UndoLog,
  private val trim: Int,
) : () -> Unit {
  override fun invoke() {
    UndoConsistency.checkUndoTrackBalanced(undoTrack, true, trim)
  }
}
