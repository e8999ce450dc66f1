/*
 * Extracts the name from SortData for use as a string key.
 */
package fleet.frontend.filetree

internal object FileWorkspaceTreeItemSortedFileItemsClosure4 : (SortData) -> String {
  override fun invoke(it: SortData): String = it.name
}
