/*
 * Fills both panes of a split: the first pane shows main and the second shows bottom with the
 * given SplitModel. Each pane's shape depends on whether it is under drag and drop.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.RectangleShape
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

internal class WindowViewRenderWindowGridClosure5x1x1x1x3x2x2x1x2(
  private val isMainUnderDnD: State<Boolean>,
  private val main: @Composable ElnoviaContext.() -> Unit,
  private val isBottomVisible: StateCell<Boolean>,
  private val isBottomUnderDnD: State<Boolean>,
  private val bottom: @Composable ElnoviaContext.(SplitModel) -> Unit,
) : @Composable (SplitContext, SplitModel) -> Unit {

    @Composable
    override fun invoke(splitContext: SplitContext, bottomSplitModel: SplitModel) {
        // While main is under drag and drop the first pane uses RectangleShape instead of the
        // island panel shape. The State value is read during composition, so a change recomposes
        // and swaps the shape.
        splitContext.first(shape = if (isMainUnderDnD.value) {
            RectangleShape
        }
        else {
            splitContext.islandSplitPanelShape
        }) {
            main()
        }
        // The second pane follows the same shape rule with isBottomUnderDnD. Its visibility comes
        // from the isBottomVisible cell, so the bottom pane can be hidden.
        splitContext.second(visibility = isBottomVisible, shape = if (isBottomUnderDnD.value) {
            RectangleShape
        }
        else {
            splitContext.islandSplitPanelShape
        }) {
            bottom(bottomSplitModel)
        }
    }
}
