/*
 * Builds the child rows by mapping each child of the captured item through treeItem with the same
 * options. The read scope is unused, and an item with no children yields an empty list.
 */
package fleet.frontend.filetree

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class WorkspaceTreeTreeItemClosure2(
  private val item: WorkspaceTreeItem,
  private val filesTreeOptions: FilesTreeOptions
) : (ReadScope) -> List<TreeItem<WorkspaceTreeItem>> {
  override fun invoke(scope: ReadScope): List<TreeItem<WorkspaceTreeItem>> {
    return item.children.map { it.treeItem(filesTreeOptions) }
  }
}
