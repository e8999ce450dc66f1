/*
 * Publishes the file tree's state into a focus data context: the model, the selected items and the
 * cursor item, then the files and navigation targets that the context menu acts on. Targets are
 * the cursor alone when it lies outside the selection, and otherwise the whole selection.
 */
package fleet.frontend.filetree

import fleet.api.location
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.toNavigationParams
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.onTreeSelectionChange
import elnovia.ui.components.tree.treeCursor

internal class WorkspaceTreeFileTreeViewClosure1x1(
  private val treeModel: TreeModel<WorkspaceTreeItem>,
  private val options: FilesTreeOptions,
) : (FocusDataContext) -> Unit {
  override fun invoke(focusData: FocusDataContext) {
    focusData.put(WorkspaceTreeDataKeys.treeModel, treeModel)
    val selectedItems = onTreeSelectionChange(focusData, treeModel)
    focusData.put(WorkspaceTreeDataKeys.selectedTreeItems, selectedItems.map { it.item })
    val cursor = treeCursor(focusData, treeModel)
    cursor?.let { focusData.put(WorkspaceTreeDataKeys.cursorTreeItem, it.item) }

    // For example, selection {A, B} with the cursor on C gives [C], the cursor on A gives [A, B],
    // and no cursor gives the selection.
    val rightMenuTargetItems: List<TreeItem<WorkspaceTreeItem>> =
      if (cursor != null && cursor !in selectedItems) {
        listOf(cursor)
      } else {
        selectedItems
      }

    // Items without a context file are dropped, so this list can be shorter than the targets.
    focusData.put(FleetDataKeys.files, rightMenuTargetItems.mapNotNull { it.item.contextFile() })

    // Only non-expandable items that resolve to a file location can be navigated to
    val navData = rightMenuTargetItems
      .filterNot {
        it.item.expandable
      }.mapNotNull {
        it.item.contextFile()?.fileAddress?.location()?.toNavigationParams()
      }

    // Navigation data is published only when the options allow it and at least one target
    // resolved. The lambda returns the list computed above.
    if (options.allowNavigation && navData.isNotEmpty()) {
      focusData.put(NavigationDataKeys.navigationData, NavigationData(requestFocus = false) { navData })
    }
  }
}
