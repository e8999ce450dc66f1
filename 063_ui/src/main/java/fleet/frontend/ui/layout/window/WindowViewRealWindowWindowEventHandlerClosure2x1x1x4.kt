/*
 * Records a window resize: the Resized event's size and maximized flag are passed to
 * updatePositionInfo for the window entity inside pluginScope.changeAsync, and the shared result
 * reference is then set to Handled.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.updatePositionInfo
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.maximized
import elnovia.windowManagement.extensions.size

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x4(private val pluginScope: PluginScope,
                                    private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
                                    private val windowEntity: WindowEntity) : (Event<WindowEvent.Resized>) -> Unit {
  override fun invoke(resizedEvent: Event<WindowEvent.Resized>) {
    pluginScope.changeAsync {
      // Only size and maximized state are passed here; position and screen are not passed by this
      // handler.
      updatePositionInfo(
        window = windowEntity,
        newSize = resizedEvent.size,
        newMaximized = resizedEvent.maximized,
      )
    }
    eventHandlerResult.set(EventHandlerResult.Handled)
  }
}
