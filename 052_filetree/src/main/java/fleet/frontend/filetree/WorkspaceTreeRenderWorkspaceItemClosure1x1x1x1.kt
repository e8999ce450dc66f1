/*
 * Handler that records or clears the hovered item's drop target folder in the shared drag-and-drop
 * state, using the data map passed in. Any state that is not Dragging is replaced with Idle.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x1(
    private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
    private val workspaceItem: WorkspaceTreeItem,
) : (BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  override fun invoke(data: BoundedOpenMap<DragAndDropTransferState, Any>) {
    localDragAndDropTransferState.update { acc ->
      val targetFolder = workspaceItem.dropTargetFolder()
      val dragging = acc as? DragAndDropTransferState.Dragging
      if (targetFolder != null) {
        if (dragging != null)
          // The folder is stored under DndTargetFolderKey, which the drop handler later reads to
          // find where to paste.
          dragging.copy(data.assoc(DndTargetFolderKey, targetFolder))
        else DragAndDropTransferState.Idle
      }
      else {
        if (dragging != null)
          // With no target folder the key is removed, so a folder left over from an earlier hover
          // is not used on drop.
          dragging.copy(data.dissoc(DndTargetFolderKey))
        else
          DragAndDropTransferState.Idle
      }
    }
  }

}
