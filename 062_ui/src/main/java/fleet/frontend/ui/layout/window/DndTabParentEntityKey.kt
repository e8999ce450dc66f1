package fleet.frontend.ui.layout.window

import fleet.frontend.layout.LayoutEntity
import fleet.util.openmap.Key

import elnovia.ui.components.DragAndDropTransferState

/** Points to the TabParentEntity the dragged tab came from. */
object DndTabParentEntityKey : Key<LayoutEntity, DragAndDropTransferState>
