/*
 * Action handler that expands one solution view item when invoked. Neither the closure context nor
 * the action context is used.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

import elnovia.ClosureContext
import elnovia.model.ActionContext

internal class AdvancedTreeToTreeItemClosure3(
  private val item: SolutionViewTreeItem,
) : (ClosureContext, ActionContext) -> Unit {
  override fun invoke(closureContext: ClosureContext, actionContext: ActionContext) {
    item.expand()
  }
}
