/*
 * Forwards each pointer drag to the lazy layout state after consuming the change.
 */
package elnovia.ui.examples

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.IntOffset

class ComposeLazyLayoutLazyLayoutPointerInputClosure1x1(
    private val state: LazyLayoutState,
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(
        change: PointerInputChange,
        dragAmount: Offset,
    ) {
        change.consume()
        // toInt truncates toward zero, so a drag of (0.7, -1.6) becomes (0, -1).
        state.onDrag(IntOffset(dragAmount.x.toInt(), dragAmount.y.toInt()))
    }
}
