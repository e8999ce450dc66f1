/*
 * Keeps a shared cell in step with the cursor by storing the screen-relative position of each
 * cursor-moved event.
 */
package fleet.frontend.ui.layout.window

import elnovia.StateCell
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.extensions.WindowEvent

internal class OnCursorMoved(
  private val screenRelativeCursorPositionState: StateCell<Point>
) : Function1<Event<WindowEvent.CursorMoved>, EventHandlerResult> {
  override fun invoke(cursorMovedEvent: Event<WindowEvent.CursorMoved>): EventHandlerResult {
    // The stored point is replaced rather than merged, so readers see only the latest move.
    screenRelativeCursorPositionState.update(CursorScreenPosition(cursorMovedEvent))
    return EventHandlerResult.Unhandled
  }
}
