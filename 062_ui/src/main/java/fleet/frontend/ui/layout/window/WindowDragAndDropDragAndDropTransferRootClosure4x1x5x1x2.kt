/*
 * Transition on the drag state that keeps a Dragging state but removes the hovered tab group width
 * and entity entries from its data. It also resets the thumbnail position transform to identity.
 * Any other state becomes Idle.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.ui.tabs.DndHoveredTabGroupEntityKey
import fleet.frontend.ui.tabs.DndHoveredTabGroupWidthKey
import elnovia.ui.components.DragAndDropTransferState

internal object WindowDragAndDropDragAndDropTransferRootClosure4x1x5x1x2 : Function1<DragAndDropTransferState, DragAndDropTransferState> {
  override fun invoke(state: DragAndDropTransferState): DragAndDropTransferState {
    return when (state) {
      is DragAndDropTransferState.Dragging -> state.copy(
        data = state.data
          .dissoc(DndHoveredTabGroupWidthKey)
          .dissoc(DndHoveredTabGroupEntityKey),
        transformThumbnailPosition = { it },
      )
      else -> DragAndDropTransferState.Idle
    }
  }
}
