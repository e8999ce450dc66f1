package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

/**
 * Sticky lines are shown once the text is scrolled past the top padding, when the first lines
 * have left the viewport.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x2(
  private val verticalScrollState: StateCell<ScrollState>,
  private val paddingTop: Dp,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean = memo.read(verticalScrollState).position.y > paddingTop
}
