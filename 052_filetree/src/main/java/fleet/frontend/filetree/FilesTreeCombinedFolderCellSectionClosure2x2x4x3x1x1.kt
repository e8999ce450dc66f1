/*
 * Ignores its argument and returns the eid of the captured item's entry.
 */
package fleet.frontend.filetree

internal class FilesTreeCombinedFolderCellSectionClosure2x2x4x3x1x1(private val item: CombinedFolderWorkspaceTreeItem) : (Int) -> Int {
  override fun invoke(it: Int): Int {
    return item.entry.eid
  }
}
