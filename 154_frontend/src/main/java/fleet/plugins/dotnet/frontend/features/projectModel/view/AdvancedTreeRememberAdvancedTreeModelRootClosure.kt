/*
 * Supplies the tree's top-level items by returning the children of the fixed root item, ignoring
 * the ReadScope it is given.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class AdvancedTreeRememberAdvancedTreeModelRootClosure(
    private val rootItem: SolutionViewTreeItem,
) : (ReadScope) -> List<TreeItem<SolutionViewTreeItem>> {
    override fun invoke(readScope: ReadScope): List<TreeItem<SolutionViewTreeItem>> =
        rootItem.children()
}
