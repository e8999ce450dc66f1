/*
 * Suspending callback that schedules a fetch of the directory entry it holds when invoked.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceRootTreeItemConfirmClosure1x1(
  private val entry: FSDirectory,
  private val owner: WorkspaceRootTreeItem
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The fetch request is read from the owner's root on every call, and the scope argument is not
    // used.
    scheduleFetching(entry, owner.root.fetchRequest)
  }
}
