/*
 * Typed open-map key under DnDRoot holding the dragged file tree items.
 */
package fleet.frontend.filetree

import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DndDraggedFilesKey : Key<List<FileWorkspaceTreeItem>, DnDRoot>
