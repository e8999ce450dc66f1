package fleet.frontend.ui.layout.window

import fleet.util.openmap.Key

import elnovia.ui.components.DragAndDropTransferState

/** Enables (true) or disables (false) moving of the dragged file addresses. */
object DndMoveFileAddressesEnabledKey : Key<Boolean, DragAndDropTransferState>
