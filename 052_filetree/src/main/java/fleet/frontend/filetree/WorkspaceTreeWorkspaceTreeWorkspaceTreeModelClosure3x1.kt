/*
 * When run in a coroutine scope, selects the first tree item through the captured action context;
 * an empty item list makes first() throw NoSuchElementException.
 */
package fleet.frontend.filetree

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItem

internal class WorkspaceTreeWorkspaceTreeWorkspaceTreeModelClosure3x1(
  private val treeItems: List<TreeItem<WorkspaceTreeItem>>,
  private val actionContext: ActionContext,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    treeItems.first().item.select(actionContext)
  }
}
