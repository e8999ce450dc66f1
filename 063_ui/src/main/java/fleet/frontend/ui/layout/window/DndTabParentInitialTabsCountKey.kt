/*
 * Typed key whose value is the parent's starting tab count on DnDRoot.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DndTabParentInitialTabsCountKey : Key<Int, DnDRoot>
