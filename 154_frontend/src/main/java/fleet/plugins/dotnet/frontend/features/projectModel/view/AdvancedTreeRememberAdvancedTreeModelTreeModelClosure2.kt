/*
 * Confirm handler that confirms the confirmed items in order with the handler's action context, up
 * to itemsToNavigateLimit of them. It then returns Propagate.STOP.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.model.Propagate
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope

internal class AdvancedTreeRememberAdvancedTreeModelTreeModelClosure2(
    private val itemsToNavigateLimit: Int,
) : (HandlerScope, List<TreeItem<SolutionViewTreeItem>>) -> Propagate {
    override fun invoke(handlerScope: HandlerScope, confirmedItems: List<TreeItem<SolutionViewTreeItem>>): Propagate {
        // take returns the whole list when it is shorter than the limit and an empty list for a
        // limit of 0. A negative limit makes take throw IllegalArgumentException.
        for (treeItem in confirmedItems.take(itemsToNavigateLimit)) {
            treeItem.item.confirm(handlerScope.actionContext)
        }
        return Propagate.STOP
    }
}
