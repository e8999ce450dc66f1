/*
 * Handles a cursor-entered-window event by pointing an active drag at the entered window, using
 * UpdateDraggingTargetWindow on the shared drag state cell.
 */
package fleet.frontend.ui.layout.window

import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class OnCursorEntered(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>
) : Function1<Event<WindowEvent.CursorEnteredWindow>, EventHandlerResult> {

  override fun invoke(cursorEnteredWindowEvent: Event<WindowEvent.CursorEnteredWindow>): EventHandlerResult {
    localDragAndDropTransferState.update(UpdateDraggingTargetWindow(cursorEnteredWindowEvent))
    // Always reports Unhandled; the state change is a side effect and does not claim the event.
    return EventHandlerResult.Unhandled
  }
}
