/*
 * Typed key in the fleet openmap style, pairing TabGroupEntity with DragAndDropTransferState.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabGroupEntity
import fleet.util.openmap.Key
import elnovia.ui.components.DragAndDropTransferState

object DndHoveredTabGroupEntityKey : Key<TabGroupEntity, DragAndDropTransferState>
