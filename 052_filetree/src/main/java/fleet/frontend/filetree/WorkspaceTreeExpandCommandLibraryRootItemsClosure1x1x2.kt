/*
 * Pairs each child with a TreePath built from the parent's key and rootPath, so every child of one
 * parent gets the same path value.
 */
package fleet.frontend.filetree

import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem

internal class WorkspaceTreeExpandCommandLibraryRootItemsClosure1x1x2(
  val parent: TreeItem<WorkspaceTreeItem>,
  val rootPath: TreePath
) : (TreeItem<WorkspaceTreeItem>) -> Pair<TreePath, TreeItem<WorkspaceTreeItem>> {
  override fun invoke(child: TreeItem<WorkspaceTreeItem>): Pair<TreePath, TreeItem<WorkspaceTreeItem>> {
    return TreePath(parent.key, rootPath) to child
  }
}
