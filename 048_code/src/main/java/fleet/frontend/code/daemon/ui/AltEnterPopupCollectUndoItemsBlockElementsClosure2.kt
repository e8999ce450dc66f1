/*
 * Extracts the UndoGroupReference index from an indexed undo-group value and drops the group, so
 * such values can be mapped to plain references.
 */
package fleet.frontend.code.daemon.ui

import andel.undo.AbstractUndoGroup
import andel.undo.CustomIndexedValue
import andel.undo.UndoGroupReference

internal object AltEnterPopupCollectUndoItemsBlockElementsClosure2 : Function1<CustomIndexedValue<UndoGroupReference, out AbstractUndoGroup>, UndoGroupReference> {
  override fun invoke(it: CustomIndexedValue<UndoGroupReference, out AbstractUndoGroup>): UndoGroupReference {
    return it.index
  }
}
