/*
 * Handles dock window events: a close request stores EXIT in the shared result cell and is
 * reported as handled, while every other event is returned as unhandled so other handlers can
 * still process it.
 */
package fleet.supervisor.impl.dockui

import elnovia.StateCell
import elnovia.set
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

class DockWindowViewDockWindowClosure1x2x2x2x1(
    private val dockWindowResult: StateCell<DockWindowResult>
) : (Event<*>) -> EventHandlerResult {
  override fun invoke(event: Event<*>): EventHandlerResult {
    var eventHandlerResult: EventHandlerResult = EventHandlerResult.Unhandled
    // A close request records EXIT and consumes the event
    event.letIfIs(WindowEvent.CloseRequested) {
      dockWindowResult.set(DockWindowResult.EXIT)
      eventHandlerResult = EventHandlerResult.Handled
    }
    return eventHandlerResult
  }
}
