/*
 * Drag-data handler with no state that ignores the map it receives, so one object instance is
 * enough.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DnDRoot

internal object FilesTreeCombinedFolderCellSectionClosure2x2x2 : (BoundedOpenMap<DnDRoot, Any?>) -> Unit {
  override fun invoke(map: BoundedOpenMap<DnDRoot, Any?>) {
    // do nothing
  }
}
