/*
 * Stores per-window drawing callbacks in a HashMap, keyed by window id, that is shared with the
 * code that draws.
 */
package elnovia.ui.loop

import org.jetbrains.skia.Canvas

class RenderLoopWithRenderLoopAndFrameClockSyncWindowContentDrawerRegistryClosure2x1 internal constructor(
    private val windowContentDrawers: HashMap<Long, (Canvas) -> Unit>
) : WindowContentDrawerRegistry {

    /**
     * Registering an id that is already present replaces its drawer.
     */
    override fun register(windowId: Long, draw: (Canvas) -> Unit) {
        windowContentDrawers[windowId] = draw
    }

    /**
     * Removing an id that is not present does nothing.
     */
    override fun unregister(windowId: Long) {
        windowContentDrawers.remove(windowId)
    }
}
