/*
 * A shared callback accepting a DnDRoot-bounded open map that ignores its argument and does
 * nothing.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DnDRoot

internal object WindowDragAndDropDndRootClosure3 : (BoundedOpenMap<DnDRoot, Any?>) -> Unit {
  override fun invoke(it: BoundedOpenMap<DnDRoot, Any?>) {}
}
