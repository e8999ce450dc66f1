package fleet.frontend.run.impl.terminal.view

import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.components.DnDRoot

// Accepts the drop data and does nothing with it.
val IgnoreDndMap: (BoundedOpenMap<DnDRoot, Any>) -> Unit = {

}
