package fleet.frontend.ui.layout.window

import fleet.api.FileAddress
import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

/**
 * Typed key under the DnDRoot scope whose value is the list of file addresses carried by a drag.
 */
object DndFileAddressesKey : Key<List<FileAddress>, DnDRoot>
