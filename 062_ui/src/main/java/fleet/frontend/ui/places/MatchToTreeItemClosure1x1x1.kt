/*
 * Renders a Match row by calling the companion's renderMatch, which with(Match) brings into scope.
 * The matcher comes from the TreeItemOpts captured at construction, and the path and item passed
 * to invoke are ignored.
 */
package fleet.frontend.ui.places

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors

import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class MatchToTreeItemClosure1x1x1(
  private val match: Match,
  private val opts: TreeItemOpts,
) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  @Composable
  override fun invoke(
    rowScope: RowScope,
    path: TreePath,
    item: TreeItemOpts,
    itemCellColors: ItemCellColors,
  ) {
    with(Match) {
      rowScope.renderMatch(match = match.match, matcher = opts.matcher, colors = itemCellColors)
    }
  }
}
