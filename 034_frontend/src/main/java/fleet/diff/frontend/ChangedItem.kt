/*
 * Common contract for every entry in the changes tree. Each entry carries display data, VCS status
 * and file addresses, and knows how to become a tree item and render its own row.
 */
package fleet.diff.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.VcsStatus
import elnovia.ClosureContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

interface ChangedItem {
  val name: String
  val icon: ThemeKey<String>?

  val status: VcsStatus

  val key: Any

  val fileAddress: FileAddress?
  val workspaceRoot: FileAddress?

  fun toTreeItem(startPadding: Dp, offset: ClosureContext.(Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem>

  /**
   * Draws the row inside the tree cell; ChangesTreeBuilder always passes true for showHint when
   * building items.
   */
  @Composable
  fun RowScope.render(
    showHint: Boolean,
    colors: ItemCellColors,
    opts: TreeItemOpts,
  )
}
