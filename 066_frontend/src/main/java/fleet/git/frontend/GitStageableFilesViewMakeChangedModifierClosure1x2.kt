/*
 * Comparator for (FileAddress, StageableItem) pairs that orders them by file address alone through
 * fileAddressComparator, so the items never affect the order.
 */
package fleet.git.frontend

import fleet.api.FileAddress

internal object GitStageableFilesViewMakeChangedModifierClosure1x2 : (Pair<FileAddress, StageableItem>, Pair<FileAddress, StageableItem>) -> Int {
  override fun invoke(left: Pair<FileAddress, StageableItem>, right: Pair<FileAddress, StageableItem>): Int =
    fileAddressComparator.compare(left.first, right.first)
}
