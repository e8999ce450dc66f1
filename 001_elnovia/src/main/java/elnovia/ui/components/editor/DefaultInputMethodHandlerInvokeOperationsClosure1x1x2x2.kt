/*
 * Maps a window point back to an offset relative to the start of the current composition. The
 * point is converted to dp using the scale and moved into editor coordinates by subtracting the
 * parent's top-left corner, and then the viewport resolves it to a text position.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect

import elnovia.ui.core.toDpOffset
import elnovia.windowManagement.api.Point

internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x2(
    private val viewportState: State<EditorViewport>,
    private val inputMethodState: InputMethodState,
    private val scale: Float,
    private val parentBounds: DpRect,
) : (Point) -> Long? {
    override fun invoke(point: Point): Long? {
        val viewport = viewportState.value
        val compositionRange = inputMethodState.lastCompositionRange
        val dpOffset = point.toDpOffset(scale)
            .minus(DpOffset(parentBounds.left, parentBounds.top))
        val position =
            viewport.pointToOffset(dpOffset)
        // Gives null when the point misses text, when there is no composition, or when the offset
        // falls outside it. Example: offset 15 in a composition starting at 10 gives 5.
        return if (position.coversText && compositionRange != null && compositionRange.contains(position.offset)) {
            position.offset - compositionRange.start
        } else {
            null
        }
    }
}
