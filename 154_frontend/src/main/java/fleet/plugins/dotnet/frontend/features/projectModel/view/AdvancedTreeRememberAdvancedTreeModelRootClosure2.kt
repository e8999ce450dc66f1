/*
 * Action handler that expands the fixed root item on every call, ignoring both the closure context
 * and the action context passed in.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ClosureContext
import elnovia.model.ActionContext

internal class AdvancedTreeRememberAdvancedTreeModelRootClosure2(
    private val rootItem: SolutionViewTreeItem,
) : (ClosureContext, ActionContext) -> Unit {
    override fun invoke(closureContext: ClosureContext, actionContext: ActionContext) {
        rootItem.expand()
    }
}
