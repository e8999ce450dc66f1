/*
 * Tracks the cursor by saving into shared state the position of the first pointer change in an
 * event whose position actually moved.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.positionChanged

internal class SplitCoreSplitterClosure1x2(
  private val lastCursorPosition: MutableState<Offset?>,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
  override fun invoke(onPointerEvent: AwaitPointerEventScope, moveEvent: PointerEvent) {
    // Remember the position of the first change that moved
    val change = moveEvent.changes.find { it.positionChanged() }
    // If no change moved, the previous position is kept rather than cleared to null.
    if (change != null) {
      lastCursorPosition.value = change.position
    }
  }
}
