package fleet.frontend.ui.layout.window

import fleet.api.FileAddress
import fleet.util.openmap.Key

/**
 * Typed key whose value is the list of file addresses carried by a drag; a key of both drag forms (the DnDRoot one
 * and the DragAndDropTransferState one), as ThumbnailKey is.
 */
object DndFileAddressesKey : Key<List<FileAddress>, Any?>
