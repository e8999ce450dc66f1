/*
 * Renders the tree item at its path with the given options. The call runs inside with(item), so
 * render resolves against the item itself.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class WithPathTooltipContent(
  private val item: WorkspaceTreeItem,
  private val path: TreePath,
  private val opts: TreeItemOpts
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(item) { context.render(path, opts) }
  }
}
