/*
 * Wraps a tree item's row content in a context menu. The composable object is called with a row
 * scope and cell colors. It passes its menu items and text renderer to withMenu, which draws the
 * content.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.withMenu
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class NodesAsDockerNodeClosure4x3(
  private val menuItems: List<MenuItem>,
  private val opts: TreeItemOpts,
  private val text: @Composable ElnoviaContext.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
  private val path: TreePath
) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  @Composable override fun invoke(
    scope: RowScope,
    itemPath: TreePath,
    itemOpts: TreeItemOpts,
    colors: ItemCellColors
  ) {
    // isCursor comes from the captured opts. The content closure gets the captured path and opts,
    // ignoring itemPath and itemOpts, but it uses the colors passed to this call.
    scope.withMenu(
      NodesAsDockerNodeClosure4x3x1(menuItems),
      isCursor = opts.isCursor,
      content = NodesAsDockerNodeClosure4x3x2(text, path, opts, colors)
    )
  }
}
