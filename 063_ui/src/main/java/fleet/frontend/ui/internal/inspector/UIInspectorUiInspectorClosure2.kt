/*
 * Creates a new FleetActionManager bound to the given window, once per call.
 */
package fleet.frontend.ui.internal.inspector

import fleet.frontend.actions.FleetActionManager
import elnovia.windowManagement.api.Window

internal object UIInspectorUiInspectorClosure2 : (Window) -> FleetActionManager {
    override fun invoke(window: Window): FleetActionManager = FleetActionManager(window)
}
