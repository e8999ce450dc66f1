/*
 * Makes a tree item a drop target. The handlers track the shared transfer state and the item,
 * filter what is offered, and pass drops on. The target uses DndMoveFilesEnabledKey, which
 * DragAndDropTransferTargetContent sets only on file items that are not workspace roots. Highlight
 * is off.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.localPluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.DragAndDropTransferTarget
import elnovia.ui.components.tree.TreeItemOpts

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1(
  private val workspaceItem: WorkspaceTreeItem,
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
  private val path: TreePath,
  private val opts: TreeItemOpts
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The plugin scope is read once per composition and captured by the drop handler, which works
    // from it and not from the context.
    val pluginScopeContext = context.getCurrent(localPluginScope)
    val key = DndMoveFilesEnabledKey
    context.DragAndDropTransferTarget(
      onStateChange = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x1(localDragAndDropTransferState, workspaceItem),
      filter = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x2,
      onDrop = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x3(pluginScopeContext),
      highlight = false,
      key = key,
      content = DragAndDropTransferTargetContent(localDragAndDropTransferState, workspaceItem, path, opts)
    )
  }
}
