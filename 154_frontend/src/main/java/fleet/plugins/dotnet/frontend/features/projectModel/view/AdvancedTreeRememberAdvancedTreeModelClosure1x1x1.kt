/*
 * Selects the first itemsToNavigateLimit tree items in list order, passing each the shared action
 * context.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItem

internal class AdvancedTreeRememberAdvancedTreeModelClosure1x1x1(
        private val itemsToNavigateLimit: Int,
) : suspend (Pair<List<TreeItem<SolutionViewTreeItem>>, ActionContext>) -> Unit {
        override suspend fun invoke(p1: Pair<List<TreeItem<SolutionViewTreeItem>>, ActionContext>) {
                val (treeItems, actionContext) = p1
                // take clips to the list size: limit 3 with 5 items selects the first 3, limit 0
                // selects none, and a negative limit throws.
                for (treeItem in treeItems.take(itemsToNavigateLimit)) {
                        treeItem.item.select(actionContext)
                }
        }

}
