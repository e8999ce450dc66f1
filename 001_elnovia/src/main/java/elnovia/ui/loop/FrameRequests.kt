package elnovia.ui.loop

import java.util.concurrent.atomic.AtomicReference
import kotlin.collections.ArrayDeque
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.requestRedraw
import elnovia.windowManagement.extensions.window
import org.jetbrains.skia.Canvas

/**
 * Asks every window that has a content drawer for a redraw, once per frame: the flag stays set
 * until the frame that answers clears it, so requests made meanwhile are not repeated.
 */
internal fun requestFrame(
  frameRequested: AtomicReference<Boolean?>,
  windowContentDrawers: Map<Long, (Canvas) -> Unit>,
  windowManager: WindowManager,
) {
  if (frameRequested.getAndSet(true) == true) return
  windowManager.invokeLater {
    for (windowId in windowContentDrawers.keys.toList()) {
      windowManager.window(windowId)?.requestRedraw()
    }
  }
}

/**
 * Queues [update] for the next frame and asks for that frame. The frame takes the queue from
 * [delaying] and runs the updates in the order they came.
 */
internal fun requestFrameAndSchedule(
  delaying: AtomicReference<ArrayDeque<() -> Unit>?>,
  frameRequested: AtomicReference<Boolean?>,
  windowContentDrawers: Map<Long, (Canvas) -> Unit>,
  windowManager: WindowManager,
  update: () -> Unit,
) {
  while (true) {
    val queue = delaying.get()
    if (queue != null) {
      synchronized(queue) { queue.addLast(update) }
      break
    }
    if (delaying.compareAndSet(null, ArrayDeque())) continue
  }
  requestFrame(frameRequested, windowContentDrawers, windowManager)
}
