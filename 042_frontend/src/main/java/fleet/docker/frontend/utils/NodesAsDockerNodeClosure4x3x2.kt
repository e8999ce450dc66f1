/*
 * Defers drawing a node's text. It captures the text composable together with a fixed path,
 * options and colors.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class NodesAsDockerNodeClosure4x3x2(
  private val text: @Composable (ElnoviaContext, TreePath, TreeItemOpts, ItemCellColors) -> Unit,
  private val path: TreePath,
  private val opts: TreeItemOpts,
  private val colors: ItemCellColors,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The context given here goes first, followed by the captured path, options and colors, matching
   * text's parameter order.
   */
  @Composable override fun invoke(withMenu: ElnoviaContext): Unit =
    text(withMenu, path, opts, colors)
}
