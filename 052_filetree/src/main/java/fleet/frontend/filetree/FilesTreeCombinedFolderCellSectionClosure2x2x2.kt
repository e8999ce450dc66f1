/*
 * A handler for a drag-and-drop data map that does nothing with it.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal object FilesTreeCombinedFolderCellSectionClosure2x2x2 : (BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit {
  override fun invoke(it: BoundedOpenMap<DragAndDropTransferState, Any>) {}
}
