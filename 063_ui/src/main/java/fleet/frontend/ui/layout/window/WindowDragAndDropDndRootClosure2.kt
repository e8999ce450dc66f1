/*
 * A shared callback accepting a DnDRoot-bounded open map and a Point; it ignores both and does
 * nothing.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DnDRoot
import elnovia.windowManagement.api.Point

internal object WindowDragAndDropDndRootClosure2 : (BoundedOpenMap<DnDRoot, Any?>, Point) -> Unit {
  override fun invoke(map: BoundedOpenMap<DnDRoot, Any?>, point: Point) {}
}
