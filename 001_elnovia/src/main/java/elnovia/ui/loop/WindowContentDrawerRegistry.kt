/*
 * Contract for attaching and detaching a canvas drawing callback for each window id.
 */
package elnovia.ui.loop

import org.jetbrains.skia.Canvas

interface WindowContentDrawerRegistry {
    fun register(windowId: Long, draw: (Canvas) -> Unit)
    fun unregister(windowId: Long)
}
