/*
 * Starts a drag from a combined folder item: a Dragging state gets the item, its file address
 * (none if null) and a thumbnail renderer in its data, with offset zero.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import fleet.frontend.ui.layout.window.DndFileAddressesKey
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.events.HandlerScope

internal class FilesTreeCombinedFolderCellSectionClosure2x2x4x2(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val item: CombinedFolderWorkspaceTreeItem,
  private val wholeItem: FileWorkspaceTreeItem
) : @Composable (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  @Composable override fun invoke(dropTarget: HandlerScope, data: BoundedOpenMap<DragAndDropTransferState, Any>) {
    // Any other state becomes Idle.
    localDragAndDropTransferState.update { prevState ->
      (prevState as? DragAndDropTransferState.Dragging)?.copy(
        data.assoc(DndDraggedFilesKey, listOf(item))
          .assoc(DndFileAddressesKey, listOfNotNull(item.fileAddress()))
          .assoc(ThumbnailKey, Runtime.closure(arrayOf<Any?>(item, wholeItem)) {
            // The thumbnail rebuilds a tree item from the combined item's entry with the whole
            // item's parent and root, so only that folder is drawn.
            this.renderDraggedItems(listOf(FileWorkspaceTreeItemImpl(item.entry, wholeItem.parent, wholeItem.root)))
          }),
        offset = DpOffset.Zero)
      ?: DragAndDropTransferState.Idle
    }
  }
}
