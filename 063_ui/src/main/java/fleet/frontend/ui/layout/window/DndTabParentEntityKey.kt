/*
 * Typed key whose value is the tab parent LayoutEntity on DnDRoot drags.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.LayoutEntity
import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DndTabParentEntityKey : Key<LayoutEntity, DnDRoot>
