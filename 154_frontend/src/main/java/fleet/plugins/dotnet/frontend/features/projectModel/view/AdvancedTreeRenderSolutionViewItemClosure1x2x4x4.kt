/*
 * A singleton callback with the drag-and-drop data handler type whose body does nothing, so
 * passing it means the transferred data has no effect.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal object AdvancedTreeRenderSolutionViewItemClosure1x2x4x4 : (BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
    override fun invoke(data: BoundedOpenMap<DragAndDropTransferState, Any>) {
        // The transferred data is intentionally ignored.
    }
}
