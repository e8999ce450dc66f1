/*
 * Records a window move: the Moved event's pixel position becomes a Point, the current screen's
 * position is subtracted to make it screen-relative, and that value plus the screen's name go to
 * updatePositionInfo inside pluginScope.changeAsync before the event is marked Handled.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.updatePositionInfo
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.minus
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.position
import elnovia.windowManagement.extensions.screen
import elnovia.windowManagement.extensions.windowMovedPosition

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x3(
    private val pluginScope: PluginScope,
    private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
    private val windowEntity: WindowEntity,
    private val window: Window,
) : (Event<WindowEvent.Moved>) -> Unit {
    override fun invoke(movedEvent: Event<WindowEvent.Moved>) {
        pluginScope.changeAsync {
            // For example, a move reported at pixel (2020, 50) on a screen positioned at (1920, 0)
            // is stored as (100, 50) together with that screen's name.
            updatePositionInfo(
                window = windowEntity,
                newScreenRealtivePosition = movedEvent.windowMovedPosition.let { pixels -> Point(pixels.x, pixels.y) } - window.screen.position,
                newScreenId = window.screen.name,
            )
        }
        // Set unconditionally, so a move event is never reported Unhandled.
        eventHandlerResult.set(EventHandlerResult.Handled)
    }
}
