package fleet.workspace.undo

import andel.undo.AbstractUndoGroup
import andel.undo.CustomIndexedValue
import andel.undo.UndoGroupReference

/** The reference of a stack entry. */
internal object UndoApiImplBuildClosureClosure2 : (CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>) -> UndoGroupReference {
  override fun invoke(entry: CustomIndexedValue<UndoGroupReference, AbstractUndoGroup>): UndoGroupReference = entry.index
}
