/*
 * Computes the next drag-and-drop state while an item is dragged over this solution tree item. It
 * decides whether the target key is set in the transfer data. Any state other than Dragging always
 * becomes Idle.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x3x1(
    private val dataMap: BoundedOpenMap<DragAndDropTransferState, Any>,
    private val solutionViewTreeItem: SolutionViewTreeItem
) : Function1<DragAndDropTransferState, DragAndDropTransferState> {
    override fun invoke(it: DragAndDropTransferState): DragAndDropTransferState {
        // The new data is derived from the captured dataMap, not from the current state's data, so
        // it replaces whatever the state held.
        return when (val dndFromItem = dataMap.get(SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey)) {
            // With no move-files value present, the target key is removed and the drag continues
            // without a drop target.
            null -> when (it) {
                is DragAndDropTransferState.Dragging -> it.copy(
                    data = dataMap.dissoc(SolutionViewTreeKeys.SolutionViewDndTargetFileKey)
                ) ?: DragAndDropTransferState.Idle
                else -> DragAndDropTransferState.Idle
            }

            else -> when ((solutionViewTreeItem as SolutionViewTreeItemWithDnD).accept(dndFromItem)) {
                // On acceptance, the dragged value itself is stored under the target key. On
                // rejection, the key is removed, just as when move-files is absent.
                true -> when (it) {
                    is DragAndDropTransferState.Dragging -> it.copy(
                        data = dataMap.assoc(SolutionViewTreeKeys.SolutionViewDndTargetFileKey, dndFromItem)
                    ) ?: DragAndDropTransferState.Idle
                    else -> DragAndDropTransferState.Idle
                }
                else -> when (it) {
                    is DragAndDropTransferState.Dragging -> it.copy(
                        data = dataMap.dissoc(SolutionViewTreeKeys.SolutionViewDndTargetFileKey)
                    ) ?: DragAndDropTransferState.Idle
                    else -> DragAndDropTransferState.Idle
                }
            }
        }
    }
}
