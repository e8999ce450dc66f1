/*
 * Typed key pairing an Int width with DragAndDropTransferState.
 */
package fleet.frontend.ui.tabs

import fleet.util.openmap.Key
import elnovia.ui.components.DragAndDropTransferState

object DndHoveredTabGroupWidthKey : Key<Int, DragAndDropTransferState>
