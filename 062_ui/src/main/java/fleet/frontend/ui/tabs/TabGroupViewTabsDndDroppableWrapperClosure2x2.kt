/*
 * Handles the dragged data at a drop. It sets dropped in every case. When the data names a tab
 * that still exists, it resets the pending inserted tab and the drop gap index through fixed
 * update functions. It also strips the hovered group width and entity keys from the shared
 * dragging state.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.TabEntity
import fleet.frontend.ui.layout.window.DraggedTabEntityKey
import fleet.util.AtomicRef
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState

internal class TabGroupViewTabsDndDroppableWrapperClosure2x2(
  private val dropped: AtomicRef<Boolean>,
  private val newTabToInsert: StateCell<TabEntity?>,
  private val dropGapIndexState: StateCell<Int?>,
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
) : (BoundedOpenMap<DragAndDropTransferState?, Any?>) -> Unit {
  override fun invoke(data: BoundedOpenMap<DragAndDropTransferState?, Any?>) {
    // This is set before the existence check, so it is true even when no tab is handled.
    dropped.set(true)
    val tab: TabEntity? = data.get(DraggedTabEntityKey) as TabEntity?
    if (tab != null && tab.exists()) {
      newTabToInsert.update(TabGroupViewTabsDndDroppableWrapperClosure2x2x1)
      dropGapIndexState.update(TabGroupViewTabsDndDroppableWrapperClosure2x2x2)
      // drops the hovered tab group keys from the dragged data
      localDragAndDropTransferState.update { dragAndDropTransferState: DragAndDropTransferState ->
        (dragAndDropTransferState as? DragAndDropTransferState.Dragging)?.let {
          val replacedData: BoundedOpenMap<DragAndDropTransferState, Any> =
            it.data.dissoc(DndHoveredTabGroupWidthKey).dissoc(DndHoveredTabGroupEntityKey)
          // Non-dragging states become Idle; onDrop is replaced with a fixed handler.
          it.copy(data = replacedData, onDrop = TabGroupViewTabsDndDroppableWrapperClosure2x2x3x1)
        } ?: DragAndDropTransferState.Idle
      }
    }
  }
}
