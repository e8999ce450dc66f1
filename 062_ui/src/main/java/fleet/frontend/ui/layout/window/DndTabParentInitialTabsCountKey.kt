package fleet.frontend.ui.layout.window

import fleet.util.openmap.Key

import elnovia.ui.components.DragAndDropTransferState

/** Points to the amount of tabs the dragged tab's TabParentEntity had at the start of the dragging. */
object DndTabParentInitialTabsCountKey : Key<Int, DragAndDropTransferState>
