/*
 * Fills the two panes of a split view from the entity's splits. Index 0 always goes to the first
 * pane. The second pane shows only when index 1 exists. Both panes use the island panel shape.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.SplitPanelEntity
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

internal class SplitPanelViewSplitPanelClosure1x2(val splitPanelEntity: SplitPanelEntity) : @Composable (SplitContext, SplitModel) -> Unit {
  @Composable
  override fun invoke(splitView: SplitContext, model: SplitModel) {
    // splits must have at least one entry, because indexing 0 on an empty list throws.
    val first = splitPanelEntity.splits[0]
    val second = splitPanelEntity.splits.getOrNull(1)

    splitView.first(
      shape = splitView.islandSplitPanelShape,
      builder = SplitPanelViewSplitPanelClosure1x2x1(first),
    )
    // A single split passes false and a null entity, so the second pane stays hidden.
    splitView.second(
      second != null,
      splitView.islandSplitPanelShape,
      SplitPanelViewSplitPanelClosure1x2x2(second),
    )
  }
}
