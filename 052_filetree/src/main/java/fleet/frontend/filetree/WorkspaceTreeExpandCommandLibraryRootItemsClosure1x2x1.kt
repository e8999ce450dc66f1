/*
 * Tree child predicate that is true only when the child's item is an ExternalLibraryTreeItem.
 */
package fleet.frontend.filetree

import elnovia.ui.components.tree.TreeItem

internal object WorkspaceTreeExpandCommandLibraryRootItemsClosure1x2x1 : (TreeItem<WorkspaceTreeItem>) -> Boolean {
  override fun invoke(child: TreeItem<WorkspaceTreeItem>): Boolean {
    return child.item is ExternalLibraryTreeItem
  }
}
