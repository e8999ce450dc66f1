/*
 * Draws the diff tab's two side titles in one row, splitting the row width between them by the
 * current split ratio. The split state must hold a ratio, and the row scope must also be an
 * ElnoviaContext, or the casts fail.
 */
package fleet.diff.frontend

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import androidx.compose.foundation.layout.RowScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class DiffTabEntityViewRenderDiffTabClosure1x1(
    private val splitState: StateCell<SplitState>,
    private val tab: DiffTab,
    private val sidePadding: Dp,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(it: RowScope) {
    val state = (it as ElnoviaContext).read(splitState)
    val ratio = (state as SplitState.Ratio).ratio
    with(it) {
      diffSideTitleView(
        title = tab.leftSideTitle,
        widthFraction = ratio,
        horizontalPadding = sidePadding,
      )
      // The right title takes the rest of the width, so the two fractions add up to 1; for
      // example, a ratio of 0.3 gives 0.3 and 0.7.
      diffSideTitleView(
        title = tab.rightSideTitle,
        widthFraction = 1 - ratio,
        horizontalPadding = sidePadding,
      )
    }
  }
}
