/*
 * Returns true only for a NewFileWorkspaceTreeItem whose directory flag is false.
 */
package fleet.frontend.filetree

internal object FileWorkspaceTreeItemSortedFileItemsClosure3 : (SortData) -> Boolean {
  override fun invoke(it: SortData): Boolean = it.item is NewFileWorkspaceTreeItem && !(it.item as NewFileWorkspaceTreeItem).directory
}
