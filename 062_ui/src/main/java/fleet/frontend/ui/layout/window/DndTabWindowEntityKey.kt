package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.util.openmap.Key

import elnovia.ui.components.DragAndDropTransferState

/** Points to the WindowEntity the dragged tab came from. */
object DndTabWindowEntityKey : Key<WindowEntity, DragAndDropTransferState>
