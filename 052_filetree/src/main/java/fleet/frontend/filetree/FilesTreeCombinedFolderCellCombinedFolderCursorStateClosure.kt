/*
 * Always returns -1, which the sibling cursor mapping treats as "no cursor".
 */
package fleet.frontend.filetree

internal object FilesTreeCombinedFolderCellCombinedFolderCursorStateClosure : () -> Int {
  override fun invoke(): Int {
    return -1
  }
}
