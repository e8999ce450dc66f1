package fleet.frontend.filetree

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Renders the tree item itself; used as the body wrapped by the path tooltip.
 */
internal class WithPathTooltipContent(
  private val item: WorkspaceTreeItem,
  private val path: TreePath,
  private val opts: TreeItemOpts
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    item.render(context, path, opts)
  }
}
