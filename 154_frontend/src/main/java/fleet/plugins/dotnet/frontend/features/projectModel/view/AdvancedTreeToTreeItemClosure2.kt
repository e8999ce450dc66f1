/*
 * Gives the tree a child-list provider for one solution view item. The read scope goes unused, and
 * the item's own children are returned.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class AdvancedTreeToTreeItemClosure2(
  private val item: SolutionViewTreeItem,
) : (ReadScope) -> List<TreeItem<SolutionViewTreeItem>> {
  override fun invoke(readScope: ReadScope): List<TreeItem<SolutionViewTreeItem>> {
    return item.children()
  }
}
