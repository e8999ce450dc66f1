/*
 * Declares a singleton open-map key whose stored values are Int, typed against DnDRoot.
 */
package fleet.frontend.ui.tabs

import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

internal object DndHoveredTabGroupWidthKey : Key<Int, DnDRoot>
