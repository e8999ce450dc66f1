/*
 * Reacts to transferred drag-and-drop data for one solution tree item by updating the shared
 * transfer state cell.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x3(
    private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>,
    private val solutionViewTreeItem: SolutionViewTreeItem,
) : (BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
    override fun invoke(data: BoundedOpenMap<DragAndDropTransferState, Any>) {
        // The update gets a new closure on each call, and that closure captures both the incoming
        // data and the item supplied at construction.
        localDragAndDropTransferState.update(
            AdvancedTreeRenderSolutionViewItemClosure1x2x4x3x1(
                data,
                solutionViewTreeItem
            )
        )
    }
}
