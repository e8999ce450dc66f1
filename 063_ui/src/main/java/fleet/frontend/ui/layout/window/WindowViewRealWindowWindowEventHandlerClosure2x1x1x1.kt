/*
 * Handles a close request for a window by starting closeWindow for that window as a saga in the
 * plugin scope and then marking the event handled.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x1(private val pluginScope: PluginScope, private val eventHandlerResult: AtomicReference<EventHandlerResult?>, private val windowEntity: WindowEntity) : (Event<WindowEvent.CloseRequested>) -> Unit {
    override fun invoke(event: Event<WindowEvent.CloseRequested>) {
        pluginScope.saga { closeWindow(windowEntity) }
        // Handled is stored as soon as the saga is started, without waiting for the window to
        // close.
        eventHandlerResult.set(EventHandlerResult.Handled)
    }
}
