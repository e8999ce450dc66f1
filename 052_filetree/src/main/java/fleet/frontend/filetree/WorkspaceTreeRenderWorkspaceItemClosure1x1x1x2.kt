/*
 * Does nothing with the drag-and-drop data; it keeps no state, so one shared object is enough.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal object WorkspaceTreeRenderWorkspaceItemClosure1x1x1x2 : (BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  override fun invoke(it: BoundedOpenMap<DragAndDropTransferState, Any>) {
    // no-op
  }
}
