/*
 * Typed key that stores the dragged file tree items in drag-and-drop transfer state.
 */
package fleet.frontend.filetree

import fleet.util.openmap.Key
import elnovia.ui.components.DragAndDropTransferState

internal object DndDraggedFilesKey : Key<List<FileWorkspaceTreeItem>, DragAndDropTransferState>
