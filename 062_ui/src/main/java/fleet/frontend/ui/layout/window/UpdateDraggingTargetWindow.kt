/*
 * Points an active drag at the window the cursor just entered; states that are not Dragging pass
 * through unchanged.
 */
package fleet.frontend.ui.layout.window

import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.getWindowId

internal class UpdateDraggingTargetWindow(
  private val cursorEnteredWindowEvent: Event<WindowEvent.CursorEnteredWindow>
) : Function1<DragAndDropTransferState, DragAndDropTransferState> {
  override fun invoke(it: DragAndDropTransferState): DragAndDropTransferState =
    if (it is DragAndDropTransferState.Dragging && it.targetWindowId != cursorEnteredWindowEvent.getWindowId()) it.copy(
      targetWindowId = cursorEnteredWindowEvent.getWindowId()
    ) else it
}
