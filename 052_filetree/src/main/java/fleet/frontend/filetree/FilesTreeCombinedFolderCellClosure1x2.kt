/*
 * Ignores its argument and always returns the eid given at construction.
 */
package fleet.frontend.filetree

internal class FilesTreeCombinedFolderCellClosure1x2(private val eid: Int) : (Int) -> Int {
  override fun invoke(it: Int): Int {
    return eid
  }
}
