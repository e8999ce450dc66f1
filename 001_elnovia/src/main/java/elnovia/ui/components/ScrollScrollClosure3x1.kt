package elnovia.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.ScrollBar
import fleet.compose.theme.components.ScrollBarPosition
import fleet.compose.theme.components.scrollBarOptions
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class ScrollScrollClosure3x1(
  private val horizontalScrollBarVisibility: ScrollBarVisibility,
  private val scrollState: StateCell<ScrollState>,
  private val scrollbarThickness: Dp,
  private val horizontalScrollBarPosition: ScrollBarPosition,
  private val verticalScrollBarVisibility: ScrollBarVisibility,
  private val verticalScrollBarPosition: ScrollBarPosition
) : Function1<BoxScope, Unit> {
  /**
   * The receiver is cast to ElnoviaContext, so this must run inside a ElnoviaContext scope or the cast
   * throws.
   */
  override fun invoke(scrollBars: BoxScope) {
    with(scrollBars as ElnoviaContext) {
      // Each bar is built only when its visibility is not NEVER_VISIBLE; both bars share one state
      // cell and thickness.
      if (horizontalScrollBarVisibility != ScrollBarVisibility.NEVER_VISIBLE) {
      ScrollBar(
        stateCell = scrollState,
        scrollBarOptions = scrollBarOptions(
          orientation = DragDirection.HORIZONTAL,
          scrollBarVisibility = horizontalScrollBarVisibility,
          scrollBarThickness = scrollbarThickness,
          scrollBarPosition = horizontalScrollBarPosition
        )
      )
  }
      if (verticalScrollBarVisibility != ScrollBarVisibility.NEVER_VISIBLE) {
      ScrollBar(
        stateCell = scrollState,
        scrollBarOptions = scrollBarOptions(
          orientation = DragDirection.VERTICAL,
          scrollBarVisibility = verticalScrollBarVisibility,
          scrollBarThickness = scrollbarThickness,
          scrollBarPosition = verticalScrollBarPosition
        )
      )
  }
    }
  }
}
