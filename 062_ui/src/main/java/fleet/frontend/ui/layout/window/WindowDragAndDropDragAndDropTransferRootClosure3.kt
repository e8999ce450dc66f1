/*
 * One-argument callback over a drag-state map whose empty body means calling it changes nothing.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal object WindowDragAndDropDragAndDropTransferRootClosure3 :
  Function1<BoundedOpenMap<DragAndDropTransferState, Any>, Unit> {
  override fun invoke(it: BoundedOpenMap<DragAndDropTransferState, Any>) {}
}
