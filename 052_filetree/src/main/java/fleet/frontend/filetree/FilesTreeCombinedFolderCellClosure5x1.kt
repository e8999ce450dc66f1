/*
 * Ignores its argument and returns the last combined item's entry eid; an empty list throws.
 */
package fleet.frontend.filetree

internal class FilesTreeCombinedFolderCellClosure5x1(private val combinedItems: List<CombinedFolderWorkspaceTreeItem>) : (Int) -> Int {
  override fun invoke(it: Int): Int {
    return combinedItems.last().entry.eid
  }
}
