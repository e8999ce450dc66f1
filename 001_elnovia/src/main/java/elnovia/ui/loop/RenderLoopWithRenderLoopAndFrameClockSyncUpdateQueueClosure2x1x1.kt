/*
 * Binds one update callback to the shared frame-request state and window drawers. Calling the
 * object passes all of them, unchanged, to requestFrameAndSchedule.
 */
package elnovia.ui.loop

import java.util.concurrent.atomic.AtomicReference

import elnovia.windowManagement.api.WindowManager

import org.jetbrains.skia.Canvas

internal class RenderLoopWithRenderLoopAndFrameClockSyncUpdateQueueClosure2x1x1(
    private val update: () -> Unit,
    private val delaying: AtomicReference<ArrayDeque<() -> Unit>?>,
    private val frameRequested: AtomicReference<Boolean?>,
    private val windowContentDrawers: HashMap<Long, (Canvas) -> Unit>,
    private val windowManager: WindowManager,
) : () -> Unit {
    /**
     * Each call forwards the same stored references, so anything changed inside the atomics is
     * seen by later calls.
     */
    override fun invoke() {
        requestFrameAndSchedule(
            delaying,
            frameRequested,
            windowContentDrawers,
            windowManager,
            update
        )
    }
}
