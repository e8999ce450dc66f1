/*
 * Composable slot that renders a row's controls by calling the captured controlContent with the
 * given context, the colors and the item.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.diff.frontend.ChangedItem
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

internal class GitStageableFilesViewStageableItemClosure1x2(
  private val controlContent: @Composable (ElnoviaContext, ItemCellColors, ChangedItem, isDetailed: Boolean) -> Unit,
  private val colors: ItemCellColors,
  private val item: ChangedItem,
  private val treeOpts: TreeItemOpts,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    // Detailed mode is on when the row is hovered or holds the tree cursor, so a row that is
    // hovered but not under the cursor still gets true, and a row with neither gets false.
    controlContent(withModifier, colors, item, treeOpts.isHovered || treeOpts.isCursor)
  }
}
