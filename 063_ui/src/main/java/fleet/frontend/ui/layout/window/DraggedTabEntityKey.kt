/*
 * Typed key whose value is the dragged TabEntity, held on DnDRoot drags.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.TabEntity
import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DraggedTabEntityKey : Key<TabEntity, DnDRoot>
