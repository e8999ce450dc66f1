/*
 * Marks this combined folder item as the drop target by copying the shared drag state with the
 * passed data map plus the item under DndTargetFolderKey.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState

internal class FilesTreeCombinedFolderCellSectionClosure2x2x1(private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>, private val item: CombinedFolderWorkspaceTreeItem) : (BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  override fun invoke(data: BoundedOpenMap<DragAndDropTransferState, Any>) {
    // Only a Dragging state is updated; any other state, Idle included, becomes Idle.
    localDragAndDropTransferState.update { prevState ->
      (prevState as? DragAndDropTransferState.Dragging)?.copy(data.assoc(DndTargetFolderKey, item))
      ?: DragAndDropTransferState.Idle
    }
  }
}
