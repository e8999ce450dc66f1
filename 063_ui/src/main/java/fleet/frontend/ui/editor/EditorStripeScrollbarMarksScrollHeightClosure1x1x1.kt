package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.read
import elnovia.ui.core.ScrollState

/**
 * The height of the scrollbar area: the scroll size of the editor less the top and bottom
 * scrollbar paddings, never below zero; null while the scroll size is not known.
 */
internal class EditorStripeScrollbarMarksScrollHeightClosure1x1x1(
  private val scrollState: StateCell<ScrollState>,
  private val topScrollbarPadding: Dp,
  private val bottomScrollbarPadding: Dp,
) : (ElnoviaContext) -> Dp? {
  override fun invoke(memo: ElnoviaContext): Dp? {
    val scrollSize = memo.read(scrollState).scrollSize ?: return null
    return (scrollSize.height - topScrollbarPadding - bottomScrollbarPadding).coerceAtLeast(0.dp)
  }
}
