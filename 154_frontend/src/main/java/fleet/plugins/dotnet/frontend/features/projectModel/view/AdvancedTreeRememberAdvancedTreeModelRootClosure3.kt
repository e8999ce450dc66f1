/*
 * Composable row renderer for the root item: it derives cell colours from the row options, then
 * draws the root at the given tree path with those colours.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.itemCellColors
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class AdvancedTreeRememberAdvancedTreeModelRootClosure3(
    private val rootItem: SolutionViewTreeItem,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
    @Composable override fun invoke(elnoviaContext: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
        // Inside with(rootItem), render can resolve to an extension declared as a member of the
        // root item, so the root draws itself.
        with(rootItem) {
            val colors = elnoviaContext.itemCellColors(opts)
            elnoviaContext.render(treePath, opts, colors)
        }
    }
}
