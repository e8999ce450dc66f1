package fleet.frontend.ui.layout.window

import fleet.frontend.layout.TabEntity
import fleet.util.openmap.Key

import elnovia.ui.components.DragAndDropTransferState

/** Points to the entity of the dragged tab. */
object DraggedTabEntityKey : Key<TabEntity, DragAndDropTransferState>
