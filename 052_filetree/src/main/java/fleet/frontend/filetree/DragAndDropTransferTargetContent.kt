package fleet.frontend.filetree

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.frontend.ui.layout.window.DndMoveFileAddressesEnabledKey
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.DragAndDropTransferable
import elnovia.ui.components.tree.TreeItemOpts

internal class DragAndDropTransferTargetContent(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val workspaceItem: WorkspaceTreeItem,
  private val path: TreePath,
  private val opts: TreeItemOpts
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    // Casts the box scope to a Elnovia context; this only works where the scope passed in is also a
    // ElnoviaContext.
    val context = scope as ElnoviaContext
    // Only file items that are not workspace roots may be moved by drag and drop.
    val map = MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
      // A workspace root that is also a file item gets no move keys, so an empty map is passed.
      if (workspaceItem is FileWorkspaceTreeItem && workspaceItem !is WorkspaceRootTreeItem) {
        this[DndMoveFilesEnabledKey] = true
        this[DndMoveFileAddressesEnabledKey] = true
      }
    }.persistent()

    // Marks the item as draggable using the capability map built above.
    context.DragAndDropTransferable(map,
      WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x2(localDragAndDropTransferState, workspaceItem),
      content = DragAndDropTransferableContent(path, workspaceItem, opts))
  }
}
