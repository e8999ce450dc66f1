package elnovia.ui.examples

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset

/** The scroll offset of the lazy layout example; dragging moves the content with the pointer. */
class LazyLayoutState {
  private val offset = mutableStateOf(IntOffset(0, 0))
  val offsetState: State<IntOffset> get() = offset

  fun onDrag(dragAmount: IntOffset) {
    offset.value = IntOffset(offset.value.x - dragAmount.x, offset.value.y - dragAmount.y)
  }

  /** The content area in view, widened by [threshold] pixels on each side so items appear before they scroll in. */
  fun getBoundaries(constraints: Constraints, threshold: Int = 500): ViewBoundaries =
    ViewBoundaries(
      fromX = offset.value.x - threshold,
      toX = offset.value.x + constraints.maxWidth + threshold,
      fromY = offset.value.y - threshold,
      toY = offset.value.y + constraints.maxHeight + threshold,
    )
}
