/*
 * Typed open-map key under DnDRoot holding the file tree item targeted.
 */
package fleet.frontend.filetree

import fleet.util.openmap.Key
import elnovia.ui.components.DnDRoot

object DndTargetFolderKey : Key<FileWorkspaceTreeItem, DnDRoot>
