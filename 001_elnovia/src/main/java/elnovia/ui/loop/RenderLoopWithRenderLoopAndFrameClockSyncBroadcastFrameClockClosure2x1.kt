/*
 * Wraps requestFrame and the three values it needs into a no-argument function, so a caller can
 * trigger a frame request without holding that state itself.
 */
package elnovia.ui.loop

import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import elnovia.windowManagement.api.WindowManager
import org.jetbrains.skia.Canvas

internal class RenderLoopWithRenderLoopAndFrameClockSyncBroadcastFrameClockClosure2x1(
  private val frameRequested: AtomicReference<Boolean?>,
  private val windowContentDrawers: HashMap<Long, ((Canvas) -> Unit)>,
  private val windowManager: WindowManager,
) : () -> Unit {
  override fun invoke() {
    requestFrame(
      frameRequested,
      windowContentDrawers,
      windowManager,
    )
  }
}
