/*
 * Selects tree items as the shared selection flow changes. Each value waits out a 100 ms debounce,
 * null values are dropped, and then at most itemsToNavigateLimit items are selected with the
 * value's own action context.
 */
package fleet.frontend.filetree

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull

import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItem

internal class WorkspaceTreeWorkspaceTreeClosure1x1(
  private val selectionFlow: MutableStateFlow<Pair<List<TreeItem<WorkspaceTreeItem>>, ActionContext>?>,
  private val itemsToNavigateLimit: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // collectLatest cancels an unfinished selection pass when a newer value arrives, so in a burst
    // of changes only the newest list is applied.
    selectionFlow.debounce(100).filterNotNull().collectLatest {
      val (treeItems, actionContext) = it
      treeItems.take(itemsToNavigateLimit).forEach { workspaceTreeItems ->
        workspaceTreeItems.item.select(actionContext)
      }
    }
  }
}
