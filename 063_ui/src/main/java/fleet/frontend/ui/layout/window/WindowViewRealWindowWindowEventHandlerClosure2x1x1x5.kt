/*
 * Records a full-screen toggle by passing the FullScreenChanged event's fullScreen flag to
 * updatePositionInfo for the window entity inside pluginScope.changeAsync, then reporting the
 * event as Handled through the shared AtomicReference.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.updatePositionInfo
import fleet.kernel.plugins.PluginScope
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.fullScreen

internal class WindowViewRealWindowWindowEventHandlerClosure2x1x1x5(
  private val pluginScope: PluginScope,
  private val eventHandlerResult: AtomicReference<EventHandlerResult?>,
  private val windowEntity: WindowEntity) : (Event<WindowEvent.FullScreenChanged>) -> Unit {
  override fun invoke(fullScreenChangedEvent: Event<WindowEvent.FullScreenChanged>) {
    pluginScope.changeAsync {
      updatePositionInfo(window = windowEntity, newFullScreen = fullScreenChangedEvent.fullScreen)
    }
    // Handled is set right after changeAsync is called, whichever way the flag changed.
    eventHandlerResult.set(EventHandlerResult.Handled)
  }
}
