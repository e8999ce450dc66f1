/*
 * Wraps a tree item as SortData, with a flag that is true only for FileWorkspaceTreeItem entries
 * that are not FSDirectory, and its entry name or else its own name.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory

internal object FileWorkspaceTreeItemSortedFileItemsClosure : (WorkspaceTreeItem) -> SortData {
  override fun invoke(e: WorkspaceTreeItem): SortData =
    SortData(e, e is FileWorkspaceTreeItem && e.entry !is FSDirectory, (e as? FileWorkspaceTreeItem)?.entry?.name ?: e.name)
}
