/*
 * Expand callback for one tree row: it ignores the closure context and expands the captured item
 * with the given action context.
 */
package fleet.frontend.filetree

import elnovia.ClosureContext
import elnovia.model.ActionContext

internal class WorkspaceTreeTreeItemClosure3(private val treeItem: WorkspaceTreeItem) :
  (ClosureContext, ActionContext) -> Unit {
  override fun invoke(context: ClosureContext, actionContext: ActionContext) {
    treeItem.expand(actionContext)
  }
}
