/*
 * Handles a focus change of a window by passing the event's focused flag for that window to
 * setWindowFocused, then marking the event handled.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.focused

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x2(private val pluginScope: PluginScope, private val windowEntity: WindowEntity, private val eventHandlerResult: AtomicReference<EventHandlerResult?>) : (Event<WindowEvent.FocusChanged>) -> Unit {
    override fun invoke(focusChangedEvent: Event<WindowEvent.FocusChanged>) {
        setWindowFocused(pluginScope, windowEntity, focusChangedEvent.focused)
        // The shared AtomicReference receives Handled after every focus change, whether the window
        // gained or lost focus.
        eventHandlerResult.set(EventHandlerResult.Handled)
    }
}
