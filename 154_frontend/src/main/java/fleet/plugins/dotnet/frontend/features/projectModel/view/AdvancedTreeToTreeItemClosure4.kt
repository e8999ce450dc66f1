/*
 * Renders one solution view tree item by handing the item, its tree path, the item options and the
 * single-root flag to renderSolutionViewItem on the given context.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class AdvancedTreeToTreeItemClosure4(
  private val item: SolutionViewTreeItem,
  private val isSingleRoot: Boolean,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    elnoviaContext.renderSolutionViewItem(item, treePath, opts, isSingleRoot)
  }
}
