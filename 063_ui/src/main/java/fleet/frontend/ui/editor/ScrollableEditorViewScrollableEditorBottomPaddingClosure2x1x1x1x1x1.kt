/*
 * Reads the vertical scroll state cell through the given context and yields the height of its
 * scroll size, falling back to 0.dp while no scroll size is known.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.ScrollState

internal class ScrollableEditorViewScrollableEditorBottomPaddingClosure2x1x1x1x1x1(private val verticalScrollStateModel: StateCell<ScrollState>) :
  Function1<ElnoviaContext, Dp> {
  override fun invoke(cell: ElnoviaContext): Dp {
    return cell.read(verticalScrollStateModel as Cell<ScrollState>).scrollSize?.height ?: 0.dp
  }
}
