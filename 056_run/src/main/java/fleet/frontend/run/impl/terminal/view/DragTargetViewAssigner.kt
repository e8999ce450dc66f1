/*
 * Turns a drag-and-drop transfer state into one that names this view as the drop target, keeping
 * only active drags and resetting every other state to Idle.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState

internal class DragTargetViewAssigner(
  private val data: BoundedOpenMap<DragAndDropTransferState, Any>,
  private val viewId: String,
) : (DragAndDropTransferState) -> DragAndDropTransferState {

  override fun invoke(it: DragAndDropTransferState): DragAndDropTransferState {
    // The new data map is built from the constructor's map plus DndTargetViewKey, not from the
    // incoming state's own data.
    return (it as? DragAndDropTransferState.Dragging)
      ?.copy(data = data.assoc(DndTargetViewKey, viewId))
      ?: DragAndDropTransferState.Idle
  }
}
