/*
 * Declares the focus-data keys through which the solution tree publishes its model, its selection,
 * its cursor item and its nodes to action contexts. It also declares two drag-and-drop keys for
 * tree items. TargetTreeItems combines the weighted selection and cursor entries into one list of
 * items that actions should act on. It reports that list with the focus layer and weight of the
 * stronger of its two inputs.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.util.openmap.Key
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.LastAppearedDataKey
import elnovia.model.UniqueDataKey
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.tree.TreeModel

object SolutionViewTreeKeys {

  object SolutionViewDndTargetFileKey : Key<SolutionViewTreeItemWithDnD, Any?>

  object SolutionViewDndMoveFilesEnabledKey : Key<SolutionViewTreeItemWithDnD, Any?>

  val treeModel = UniqueDataKey<TreeModel<SolutionViewTreeItem>>("solution-view-tree/tree-model")

  val selectedTreeItems = LastAppearedDataKey<List<SolutionViewTreeItem>>("solution-view-tree/selected-tree-items")
  val cursorTreeItem = LastAppearedDataKey<SolutionViewTreeItem?>("solution-view-tree/cursor-tree-item")

  val nodes = LastAppearedDataKey<List<SolutionViewTreeItem>>("fleet.dotnet.frontend/elements")

  /**
   * All targeted tree items. The list is either selected nodes or the tree node under the cursor (if it doesn't belong to the selected nodes).
   */
  object TargetTreeItems : DerivedDataKey<List<SolutionViewTreeItem>>() {

    /**
     * Reads the cursor and selection entries weighted for this focus map and returns at most one
     * derived entry.
     */
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<List<SolutionViewTreeItem>>> {
      val cursorTreeItemWeighted = cursorTreeItem.getWeighted(map)
      val selectedTreeItemsWeighted = selectedTreeItems.getWeighted(map)
      // With no selection entry, nothing is returned, even when a cursor item exists.
      if (selectedTreeItemsWeighted == null) return emptyList()

      // Example: with selection [B, C], a cursor on B yields [B, C], a cursor on A yields [A], and
      // no cursor yields [B, C].
      val targetTreeItems = when (val cursorTreeItem = cursorTreeItemWeighted?.value) {
        null -> selectedTreeItemsWeighted.value
        in selectedTreeItemsWeighted.value -> selectedTreeItemsWeighted.value
        else -> listOf(cursorTreeItem)
      }
      // The leading component is the value and is dropped; maxOf compares the two Data entries as
      // Comparable values, so the stronger entry supplies the focus layer and weight.
      val (_, focusLayerIndex, weight) =
        if (cursorTreeItemWeighted != null) maxOf(cursorTreeItemWeighted, selectedTreeItemsWeighted)
        else selectedTreeItemsWeighted
      return listOf(ActionContext.Data(
        targetTreeItems,
        focusLayerIndex,
        weight
      ))
    }

  }

}
