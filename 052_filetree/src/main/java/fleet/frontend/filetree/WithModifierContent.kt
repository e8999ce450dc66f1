/*
 * Puts a path tooltip around the tree item's rendering. When the item's tooltip is null,
 * withPathTooltip gets null in place of a TooltipLambda; the nested WithPathTooltipContent is
 * passed either way.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.ui.withPathTooltip
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class WithModifierContent(
  private val workspaceItem: WorkspaceTreeItem,
  private val path: TreePath,
  private val opts: TreeItemOpts
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.withPathTooltip(workspaceItem.tooltip
      ?.let { tooltip ->
        TooltipLambda(tooltip)
      }, WithPathTooltipContent(workspaceItem, path, opts))
  }
}
