/*
 * Composable drag-start handler that fills the shared drag-and-drop state with what is being
 * dragged. It stores the dragged items, their file addresses and a thumbnail renderer, and resets
 * the thumbnail offset. A state that is not Dragging becomes Idle.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import fleet.frontend.ui.layout.window.DndFileAddressesKey
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.events.HandlerScope

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x2(private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
                                                                private val workspaceItem: WorkspaceTreeItem) : @Composable (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  @Composable override fun invoke(dragAndDropTransferable: HandlerScope, data: BoundedOpenMap<DragAndDropTransferState, Any>) {
    localDragAndDropTransferState.update { dnDRoot ->
      val dnDDragging = dnDRoot as? DragAndDropTransferState.Dragging
      // The action context must hold the selected tree items; the !! throws otherwise.
      val treeSelection = dragAndDropTransferable.actionContext[WorkspaceTreeDataKeys.selectedTreeItems]!!

      // The whole selection is dragged only if the pressed item is part of it, and only file items
      // are kept. For example, pressing an unselected item while three others are selected drags
      // just that one.
      val draggedItems = (if (workspaceItem in treeSelection) treeSelection
      else listOf(workspaceItem)).filterIsInstance<FileWorkspaceTreeItem>()
      if (dnDDragging != null) {
        dnDDragging.copy(data = data
            .assoc(DndDraggedFilesKey, draggedItems)
            .assoc(DndFileAddressesKey, draggedItems.mapNotNull { it.fileAddress() })
            .assoc(ThumbnailKey) {
          renderDraggedItems(draggedItems)
        }, thumbnailOffset = DpOffset.Zero)
      }
      else {
        DragAndDropTransferState.Idle
      }

    }
  }
}
