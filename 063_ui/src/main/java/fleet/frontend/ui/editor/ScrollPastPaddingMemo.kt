package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

// Whether the vertical scroll position has moved past the top padding.
private class ScrollPastPaddingMemo(
  val verticalScrollState: StateCell<ScrollState>,
  val paddingTop: Dp,
) : (ElnoviaContext) -> Boolean {
  /**
   * Strictly greater: with 8 dp padding, a position of exactly 8 dp returns false.
   */
  override fun invoke(elnovia: ElnoviaContext): Boolean =
    elnovia.read(verticalScrollState).position.y > paddingTop
}
