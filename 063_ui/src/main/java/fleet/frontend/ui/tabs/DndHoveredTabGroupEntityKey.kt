/*
 * Declares a singleton open-map key whose stored values are TabGroupEntity, typed against DnDRoot.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabGroupEntity
import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

internal object DndHoveredTabGroupEntityKey : Key<TabGroupEntity, DnDRoot>
