/*
 * Cancels the current drag when escape is pressed, telling the drag it finished outside any
 * droppable and then resetting the shared drag state to Idle.
 */
package fleet.frontend.ui.layout.window

import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState

internal class OnEscapeKey(
  private val draggingState: DragAndDropTransferState.Dragging,
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>
) : Function1<Event<WindowEvent.KeyboardInput>, EventHandlerResult> {
  override fun invoke(keyEvent: Event<WindowEvent.KeyboardInput>): EventHandlerResult =
    if (keyEvent.windowKeyboardInputState == ElementState.Pressed && keyEvent.key == Keys.escape) {
      // The callback runs on the Dragging snapshot captured at construction, before the cell is
      // reset, so it still sees the drag as it was.
      draggingState.onFinishOutsideOfDroppable()
      localDragAndDropTransferState.update(ClearToIdleOnEscape)
      // Only this branch claims the event, so no later handler acts on the same escape press.
      EventHandlerResult.Handled
    }
    else {
      EventHandlerResult.Unhandled
    }
}
