/*
 * Event callback that turns display configuration changes into increments of a shared integer
 * cell, so anything reading that cell sees a new value after each change.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.StateCell
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.DisplayConfigurationChanged

internal class UIInspectorMonitorsInfoTabClosure1x1x3(
  private val state: StateCell<Int>
) : (Event<*>) -> EventHandlerResult {
  override fun invoke(event: Event<*>): EventHandlerResult {
    // Counts display configuration changes; the event itself is always left unhandled.
    event.letIfIs(DisplayConfigurationChanged) {
      // Example: three such events move the cell from 0 to 3.
      state.update { it + 1 }
    }
    return EventHandlerResult.Unhandled
  }

}
