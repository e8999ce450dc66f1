package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

/**
 * Height of the scrollable content from the editor's scroll state minus the
 * top and bottom scrollbar paddings, clamped at zero.
 *
 * Returns `null` if [ScrollState.scrollSize] is `null`.
 */
private class ScrollbarMarksScrollHeight(
  private val scrollState: StateCell<ScrollState>,
  private val topScrollbarPadding: Float,
  private val bottomScrollbarPadding: Float
) : Function1<ElnoviaContext, Dp?> {
  /**
   * For example, a scroll height of 500 with paddings of 10 and 20 gives 470.dp, and paddings
   * above the height give 0.dp.
   */
  override fun invoke(memo: ElnoviaContext): Dp? {
    val scsz = memo.read(scrollState).scrollSize ?: return null
    return (scsz.height.value - topScrollbarPadding - bottomScrollbarPadding).coerceAtLeast(0f).dp
  }
}
