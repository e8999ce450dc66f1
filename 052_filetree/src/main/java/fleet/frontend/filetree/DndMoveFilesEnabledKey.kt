/*
 * Typed key that stores whether moving files is enabled in drag-and-drop transfer state.
 */
package fleet.frontend.filetree

import fleet.util.openmap.Key
import elnovia.ui.components.DragAndDropTransferState

internal object DndMoveFilesEnabledKey : Key<Boolean, DragAndDropTransferState>
