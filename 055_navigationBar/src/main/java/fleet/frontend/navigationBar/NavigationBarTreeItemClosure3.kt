package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable
import fleet.frontend.filetree.FilesTreeOptions
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.renderWorkspaceItem
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/** Draws the row of [item] in the popup's tree as the files tree draws it. */
internal class NavigationBarTreeItemClosure3(
  private val item: WorkspaceTreeItem,
  private val filesTreeOptions: FilesTreeOptions,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    context.renderWorkspaceItem(item, path, opts, filesTreeOptions)
  }
}
