/*
 * Schedules fetching of the given directory entry using the fetch request from the owner's root,
 * and does not use the coroutine scope it is passed.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceRootTreeItemSelectClosure2x1(
  private val entry: FSDirectory,
  private val owner: WorkspaceRootTreeItem,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    entry.scheduleFetching(owner.root.fetchRequest)
  }
}
