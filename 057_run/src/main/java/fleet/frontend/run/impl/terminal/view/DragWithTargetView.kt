/*
 * Builds a transform that writes viewId into an active drag's data and turns every other drag
 * state into Idle.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DnDRoot

fun DragWithTargetView(data: BoundedOpenMap<DnDRoot, Any>, viewId: String): (DnDRoot) -> DnDRoot = {
  (it as? DnDRoot.Drag)?.copy(data = data.assoc(DndTargetViewKey, viewId)) ?: DnDRoot.Idle
}
