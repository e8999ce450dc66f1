/*
 * Handles a drop of a dragged tab. It sets the shared dropped flag and, only if the dragged tab
 * still exists, clears the pending insert and the gap index. It then strips the hover keys from a
 * Drag state and resets the puck offset to identity; any other state becomes Idle.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DnDRoot

internal class TabGroupViewTabsDndDroppableWrapperClosure2x2(
  private val dropped: AtomicRef<Boolean>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val dropGapIndexState: StateCell<Int?>,
  private val dndRootState: StateCell<DnDRoot>,
) : (BoundedOpenMap<DnDRoot, Any>) -> Unit {

  override fun invoke(data: BoundedOpenMap<DnDRoot, Any>) {
    dropped.set(true)
    val tabEntity = data.get(DraggedTabEntityKey)
    if (tabEntity?.exists() == true) {
      newTabToInsert.update { null }
      dropGapIndexState.update { null }

      // This undoes the hover keys and the edge clamp that the enter closure set.
      dndRootState.update { dndRoot: DnDRoot ->
        (dndRoot as? DnDRoot.Drag)?.copy(
          data = dndRoot.data.dissoc(DndHoveredTabGroupWidthKey).dissoc(DndHoveredTabGroupEntityKey),
          draggedTabGroupInitialOffset = { it }
        ) ?: DnDRoot.Idle
      }
    }
  }
}
