/*
 * Typed key that stores the target folder tree item in drag-and-drop transfer state.
 */
package fleet.frontend.filetree

import fleet.util.openmap.Key
import elnovia.ui.components.DragAndDropTransferState

internal object DndTargetFolderKey : Key<FileWorkspaceTreeItem, DragAndDropTransferState>
