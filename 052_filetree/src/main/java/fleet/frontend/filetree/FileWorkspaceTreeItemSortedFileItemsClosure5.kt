/*
 * Unwraps SortData back to the tree item it carries.
 */
package fleet.frontend.filetree

internal object FileWorkspaceTreeItemSortedFileItemsClosure5 : (SortData) -> WorkspaceTreeItem {
  override fun invoke(it: SortData): WorkspaceTreeItem = it.item
}
