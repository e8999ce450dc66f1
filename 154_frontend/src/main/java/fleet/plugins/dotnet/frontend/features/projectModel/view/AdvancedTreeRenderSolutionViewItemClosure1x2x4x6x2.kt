/*
 * Composable drag handler that, while a drag is in progress, attaches to the transfer data a
 * thumbnail rendering the currently selected solution tree items.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.ThumbnailKey
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x6x2(
    private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
    private val path: TreePath,
    private val adjustedTreeItemOpts: TreeItemOpts
) :
    @Composable (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
    @Composable override fun invoke(
        handlerScope: HandlerScope,
        data: BoundedOpenMap<DragAndDropTransferState, Any>
    ) {
        // The update reads the state it replaces. A Dragging state is copied with the thumbnail
        // and a zero thumbnail offset, and any other state becomes Idle.
        localDragAndDropTransferState.update { transferState ->
            val draggedItems =
                handlerScope.actionContext.get(SolutionViewTreeKeys.selectedTreeItems)!! as List<SolutionViewTreeItem>
            (transferState as? DragAndDropTransferState.Dragging)?.copy(data = data.assoc(
                ThumbnailKey
            ) {
                renderDraggedItems(draggedItems, path, adjustedTreeItemOpts)
            }, thumbnailOffset = DpOffset.Zero) ?: DragAndDropTransferState.Idle
        }

    }
}
