package fleet.frontend.ui.layout.window

import fleet.api.FileAddress
import fleet.util.openmap.Key

import elnovia.ui.components.DragAndDropTransferState

/** Stores the FileAddress list of dragged paths. */
object DndFileAddressesKey : Key<List<FileAddress>, DragAndDropTransferState>
