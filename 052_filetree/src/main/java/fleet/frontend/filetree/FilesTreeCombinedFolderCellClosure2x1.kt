package fleet.frontend.filetree

import elnovia.ui.components.tree.TreeItemOpts

internal class FilesTreeCombinedFolderCellClosure2x1(private val opts: TreeItemOpts, private val combinedItems: List<CombinedFolderWorkspaceTreeItem>) : (Int) -> Int {
  // -1 stands for "no cursor"; when the cell has the cursor but no eid yet, the last combined item is used
  override fun invoke(eid: Int): Int {
    // Only the cursor cell reports an eid; every other cell yields -1. Throws if combinedItems is
    // empty.
    return if (opts.isCursor) {
      if (eid == -1) combinedItems.last().entry.eid
      else eid
    }
    else -1
  }
}
