/*
 * Makes the cursor visible whenever it moves over the window and reports the CursorMoved event as
 * Unhandled through the shared reference, unlike the move, resize and drop handlers, which report
 * Handled.
 */
package fleet.frontend.ui.layout.window

import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.setCursorVisible

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x7(private val window: Window,
                                 private val eventHandlerResult: AtomicReference<EventHandlerResult?>) : (Event<WindowEvent.CursorMoved>) -> Unit {
  override fun invoke(event: Event<WindowEvent.CursorMoved>) {
    window.setCursorVisible(true)
    eventHandlerResult.set(EventHandlerResult.Unhandled)
  }
}
