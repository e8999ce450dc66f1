/*
 * Declares the data keys through which the workspace tree publishes its model, selection and
 * cursor item to action contexts, plus a derived key that picks which items an action works on.
 */
package fleet.frontend.filetree

import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey
import elnovia.model.LastAppearedDataKey
import elnovia.model.UniqueDataKey
import elnovia.ui.components.tree.TreeModel

object WorkspaceTreeDataKeys {
  val TreeModel = UniqueDataKey<TreeModel<WorkspaceTreeItem>>("workspace-tree/tree-model")
  val SelectedTreeItems = LastAppearedDataKey<List<WorkspaceTreeItem>>("workspace-tree/selected-tree-items")
  val CursorTreeItem = LastAppearedDataKey<WorkspaceTreeItem>("workspace-tree/cursor-tree-item")
  /**
   * Lower-case aliases of the three keys; the JvmName getters avoid clashing with the
   * getTreeModel-style getters the capitalised properties already generate.
   */
  @get:JvmName("getTreeModelKey") val treeModel get() = TreeModel
  @get:JvmName("getSelectedTreeItemsKey") val selectedTreeItems get() = SelectedTreeItems
  @get:JvmName("getCursorTreeItemKey") val cursorTreeItem get() = CursorTreeItem

  object TargetTreeItems : DerivedDataKey<List<WorkspaceTreeItem>>() {
    override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<List<WorkspaceTreeItem>>> {
      val cursorItem = CursorTreeItem.getWeighted(map)
      // No selection at all yields no target, even when a cursor item exists.
      val selectedItems = SelectedTreeItems.getWeighted(map) ?: return emptyList()
      // A multi-selection wins outright: with A and B selected and the cursor on C, the targets
      // are [A, B].
      if (selectedItems.value.size > 1) {
        return listOf(selectedItems)
      }

      // With one or no selected item, a cursor outside the selection takes over: selection [A]
      // with cursor B gives [B], while cursor A or no cursor gives [A].
      val targetItems = if (cursorItem?.value == null || cursorItem.value in selectedItems.value) {
        selectedItems.value
      }
      else {
        listOf(cursorItem.value!!)
      }
      // The result takes the focus layer and weight of whichever of the two ranks higher; a tree
      // that has no cursor yet (nothing clicked) gives its selection alone.
      val (_, focusLayerIndex, weight) = maxOf(cursorItem ?: selectedItems, selectedItems)
      return listOf(
        ActionContext.Data(
          targetItems,
          focusLayerIndex,
          weight,
        )
      )
    }
  }
}
