package fleet.workspace.undo

import andel.undo.AbstractUndoGroup
import andel.undo.CustomIndexedValue
import andel.undo.UndoGroupReference
import andel.undo.UndoLog

/** Takes the stack's groups while they are not older than [current]: those must be reverted before it. */
internal class UndoApiImplBuildClosureClosure(
  private val undoLog: UndoLog,
  private val current: UndoGroupReference,
) : (CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>) -> Boolean {
  override fun invoke(entry: CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>): Boolean =
    undoLog.indicesComparator.compare(entry.index, current) >= 0
}
