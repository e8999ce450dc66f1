/*
 * Reveals one item in the solution tree: the cursor key is resolved to a tree path by querying the
 * view, then that path is expanded and selected.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.SolutionViewItemKey
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.tree.TreeModel

internal class SolutionViewOnFollowingSolutionViewTreeClosure2x1(private val cursor: SolutionViewItemKey, private val view: SolutionView, private val treeModel: TreeModel<SolutionViewTreeItem>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // If the key resolves to no path, the method returns without expanding or selecting anything.
    val treePath = queryTreeAndGetTreePath(cursor, view) ?: return
    treeModel.expand(treePath)
    treeModel.select(treePath)
  }
}
