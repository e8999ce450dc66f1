/*
 * Suspending callback that, on expansion, schedules fetching for its captured directory entry.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import kotlinx.coroutines.CoroutineScope

internal class WorkspaceRootTreeItemExpandClosure1x1(
  private val entry: FSDirectory,
  private val owner: WorkspaceRootTreeItem
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The request is taken from the owner's root when invoked, not when constructed.
    scheduleFetching(entry, owner.root.fetchRequest)
  }
}
