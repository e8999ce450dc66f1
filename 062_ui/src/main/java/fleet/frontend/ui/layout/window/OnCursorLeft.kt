/*
 * Handles a cursor-left-window event by clearing the drag target through ClearTargetOnCursorLeft
 * on the shared drag state cell.
 */
package fleet.frontend.ui.layout.window

import elnovia.StateCell
import elnovia.ui.components.DragAndDropTransferState
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class OnCursorLeft(
  private val localDragAndDropTransferState: StateCell<DragAndDropTransferState>
) : Function1<Event<WindowEvent.CursorLeftWindow>, EventHandlerResult> {

  override fun invoke(cursorLeftWindowEvent: Event<WindowEvent.CursorLeftWindow>): EventHandlerResult {
    localDragAndDropTransferState.update(ClearTargetOnCursorLeft(cursorLeftWindowEvent = cursorLeftWindowEvent))
    // Always reports Unhandled, even when the target was cleared, so leaving a window never claims
    // the event.
    return EventHandlerResult.Unhandled
  }
}
