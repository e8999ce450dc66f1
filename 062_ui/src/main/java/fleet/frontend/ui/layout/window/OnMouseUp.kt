/*
 * Records the time of the latest left-button release in a shared cell; other mouse input never
 * changes it.
 */
package fleet.frontend.ui.layout.window

import fleet.compose.theme.events.isLeftButtonUp
import elnovia.StateCell
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class OnMouseUp(
  private val lastMouseUp: StateCell<Long?>
) : Function1<Event<WindowEvent.MouseInput>, EventHandlerResult> {
  override fun invoke(mouseUpEvent: Event<WindowEvent.MouseInput>): EventHandlerResult {
    // A right-button release or any button press skips the update, leaving the previous timestamp
    // or null in place.
    if (mouseUpEvent.isLeftButtonUp()) {
      lastMouseUp.update(MouseUpTimestamp(mouseUpEvent))
    }
    return EventHandlerResult.Unhandled
  }
}
