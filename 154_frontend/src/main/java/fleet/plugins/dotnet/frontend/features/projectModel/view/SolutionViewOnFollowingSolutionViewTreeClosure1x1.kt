/*
 * Expands a list of item keys in the solution tree. Each key is resolved to a tree path, either
 * from an item already present in the tree model or by querying the view. All resolved paths are
 * then merged into the model's expansion state in a single update.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.SolutionViewItemKey
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.getTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import kotlinx.collections.immutable.toPersistentHashSet
import kotlinx.coroutines.CoroutineScope
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel

internal class SolutionViewOnFollowingSolutionViewTreeClosure1x1(private val expansions: List<SolutionViewItemKey>, private val treeModel: TreeModel<SolutionViewTreeItem>, private val view: SolutionView) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val treePaths = buildList<TreePath> {
      for (expansion in expansions) {
        val item = treeModel.getTreeItem(expansion)
        // items not yet loaded into the tree are resolved by querying the view
        val treePath = if (item != null) {
          item.treePath()
        }
        else {
          queryTreeAndGetTreePath(expansion, view)
        }
        // Keys that resolve to no path are skipped, so one missing item does not block the rest
        // from expanding.
        if (treePath != null) add(treePath)
      }
    }.toPersistentHashSet()
    // Adding to the previous set inside update keeps existing expansions, and paths that are
    // already expanded collapse into a single set entry.
    treeModel.state.update { prev -> prev.copy(expansions = prev.expansions.addAll(treePaths)) }
  }
}
