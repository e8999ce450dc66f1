/*
 * Expansion callback for a tree item: it treats the entry as a directory and schedules fetching of
 * its contents with the fetch request held by the item's root.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.scheduleFetching

import kotlinx.coroutines.CoroutineScope

internal class FileWorkspaceTreeItemImplExpandClosure(
  private val fsEntry: FSEntry,
  private val item: FileWorkspaceTreeItemImpl,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    (fsEntry as FSDirectory).scheduleFetching(item.root.fetchRequest)
  }
}
