/*
 * Maps an offset inside the current composition to a window point just below that text. When the
 * offset or the composition is missing, it uses the main caret instead. The point is built in dp
 * from the viewport, shifted down one line height and by the parent's top-left corner, then
 * converted using the scale.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp

import elnovia.ui.core.toWindowManagementPoint
import elnovia.windowManagement.api.Point

internal class DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x1(
    private val viewportState: State<EditorViewport>,
    private val inputMethodState: InputMethodState,
    private val editorDataState: State<EditorData>,
    private val parentBounds: DpRect,
    private val scale: Float
) : (Long?) -> Point {
    override fun invoke(offset: Long?): Point {
        val viewport = viewportState.value
        val compositionRange = inputMethodState.lastCompositionRange
        // Example: a composition starting at 10 with offset 3 gives document offset 13.
        val globalOffset = if (offset != null && compositionRange != null) {
            (compositionRange.start + offset)
        } else {
            editorDataState.value.mainCaret.primaryCaret.offset
        }
        // If the viewport has no point for the offset, the viewport origin is used.
        val caretPoint = viewport.offsetToPoint(globalOffset) ?: DpOffset.Zero
        val lineOffset = DpOffset(0.dp, viewport.lineHeight)
        val point = caretPoint + lineOffset + DpOffset(parentBounds.left, parentBounds.top)
        return point.toWindowManagementPoint(scale)
    }
}
