/*
 * Makes the cursor visible on any mouse input in the window, then reports the MouseInput event as
 * Unhandled, so the handler does not mark the input as consumed.
 */
package fleet.frontend.ui.layout.window

import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.setCursorVisible

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x8(private val window: Window,
                                private val eventHandlerResult: AtomicReference<EventHandlerResult?>) : (Event<WindowEvent.MouseInput>) -> Unit {
  override fun invoke(event: Event<WindowEvent.MouseInput>) {
    window.setCursorVisible(true)
    eventHandlerResult.set(EventHandlerResult.Unhandled)
  }
}
