/*
 * Row renderer for the tree: it passes the context, path and options, plus the captured item and
 * files-tree options, to renderWorkspaceItem, and keeps no state beyond those two captured values.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class WorkspaceTreeTreeItemClosure4(
  private val item: WorkspaceTreeItem,
  private val filesTreeOptions: FilesTreeOptions,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    context.renderWorkspaceItem(item, path, opts, filesTreeOptions)
  }
}
