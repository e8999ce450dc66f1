/*
 * Fills a focus data context for one tree item and always records it as the cursor item. When the
 * item is outside the current selection and has a location, it also publishes the item's address
 * as the only context file and the item as the only node.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x3x1x1(val solutionViewTreeItem: SolutionViewTreeItem) : (FocusDataContext) -> Unit {
  override fun invoke(focusDataContext: FocusDataContext) {
    focusDataContext.put(SolutionViewTreeKeys.cursorTreeItem, solutionViewTreeItem)
    // A missing selection is treated as empty, so a located item then counts as unselected.
    val selectedItems = focusDataContext.get(SolutionViewTreeKeys.selectedTreeItems) ?: emptyList()
    if (solutionViewTreeItem !in selectedItems && solutionViewTreeItem is SolutionViewTreeItemWithLocation) {
      val file = ContextFile(solutionViewTreeItem.address, ContextFileType.File)
      focusDataContext.put(FleetDataKeys.files, listOf(file))
      focusDataContext.put(SolutionViewTreeKeys.nodes, listOfNotNull(solutionViewTreeItem))
    }
  }
}
