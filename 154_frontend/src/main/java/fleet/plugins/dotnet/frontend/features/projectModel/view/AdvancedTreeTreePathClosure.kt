/*
 * Maps a solution view item to its parent item, or to null where the item has none.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem

internal object AdvancedTreeTreePathClosure : (SolutionViewTreeItem) -> SolutionViewTreeItem? {
  override fun invoke(item: SolutionViewTreeItem): SolutionViewTreeItem? {
    return item.parent
  }
}
