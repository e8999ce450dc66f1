/*
 * Typed key whose value is a Boolean flag on DnDRoot drag data.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DndMoveFileAddressesEnabledKey : Key<Boolean, DnDRoot>
