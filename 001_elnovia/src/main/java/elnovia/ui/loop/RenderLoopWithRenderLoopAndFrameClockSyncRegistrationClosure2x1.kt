/*
 * Handles window-manager events to drive reconcile and painting. Each call first checks for
 * headless or test mode and then branches on the event type. The reconcile function is read from a
 * shared reference on every call, so it must be set before the first EventsCleared or redraw event
 * arrives, or an UninitializedPropertyAccessException is thrown. The window and its drawer are
 * both looked up by the event's window id, and painting happens only when both exist.
 */
package elnovia.ui.loop

import fleet.preferences.isFleetTestMode
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import elnovia.ui.core.ElnoviaLogger
import elnovia.ui.core.RenderPerfMetrics
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.EventsCleared
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.paint
import elnovia.windowManagement.extensions.window
import elnovia.windowManagement.extensions.windowId
import org.jetbrains.skia.Canvas

internal class RenderLoopWithRenderLoopAndFrameClockSyncRegistrationClosure2x1(
  private val windowContentDrawers: HashMap<Long, ((Canvas) -> Unit)>,
  private val reconcile: AtomicReference<(() -> Unit)?>,
  private val windowManager: WindowManager,
  private val renderPerfMetrics: RenderPerfMetrics,
) : (Event<*>) -> EventHandlerResult {
  override fun invoke(event: Event<*>): EventHandlerResult {
    val uglyHack = System.getProperty("elnovia.render.mode") == "headless" || isFleetTestMode()
    // In headless or test mode, or without any content drawer, reconcile on every EventsCleared;
    // otherwise reconcile and paint on redraw requests.
    if (event.isOfType(EventsCleared) && (uglyHack || windowContentDrawers.isEmpty())) {
      (reconcile.get() ?: throw UninitializedPropertyAccessException("lateinit property reconcile has not been initialized"))()
    }
    else {
      event.letIfIs(WindowEvent) { windowEvent ->
        windowEvent.letIfIs(WindowEvent.RedrawRequested) {
          (reconcile.get() ?: throw UninitializedPropertyAccessException("lateinit property reconcile has not been initialized"))()
          // Only the lookup and painting are guarded: a failure here is logged as "drawing failed"
          // and not rethrown, while a failure in reconcile above reaches the caller.
          runCatching {
            windowManager.window(windowEvent.windowId)?.let { w ->
              windowContentDrawers[windowEvent.windowId]?.let { d ->
                renderPerfMetrics.startPainting(w.windowId)
                // The try/finally records endPainting for the window even when paint throws.
                try {
                  w.paint(d)
                }
                finally {
                  renderPerfMetrics.endPainting(w.windowId)
                }
              }
            }
          }
            .onFailure {
              ElnoviaLogger.logger.error(it, "drawing failed")
            }
        }
      }
    }
    // Every event, whichever branch ran, is reported as Unhandled.
    return EventHandlerResult.Unhandled
  }
}
