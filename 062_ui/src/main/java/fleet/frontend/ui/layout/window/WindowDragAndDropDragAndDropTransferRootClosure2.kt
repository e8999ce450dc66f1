/*
 * Two-argument callback taking a drag-state map and a point; its body is empty, so invoking it
 * changes nothing.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Point

internal object WindowDragAndDropDragAndDropTransferRootClosure2 :
  Function2<BoundedOpenMap<DragAndDropTransferState, Any>, Point, Unit> {
  override fun invoke(map: BoundedOpenMap<DragAndDropTransferState, Any>, point: Point) {}
}
