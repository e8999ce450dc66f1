package fleet.frontend.run.impl.terminal.view

import fleet.util.openmap.Key
import elnovia.ui.components.DragAndDropTransferState

/**
 * Open-map key holding the drag-and-drop transfer state of a target view.
 */
internal object DndTargetViewKey : Key<String, Any>
