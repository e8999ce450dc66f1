/*
 * Builds the context menu popup for one workspace tree item. The action context collected around
 * the popup is extended in layers: the clicked item becomes the cursor, then the target files,
 * optional navigation data and the context actions are added. The item's root then turns that
 * context into menu entries. The shared popupShownState is set to false both by each action and by
 * dismissal. When no entries come back, the modifier's menu origin is cleared and no menu is
 * shown.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.location
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.frontend.FilesKeyboardNavigation
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.toNavigationParams
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.CommonDataKeys

/**
 * Acts as the composable popup content, keeping the collector, the owning modifier and the popup's
 * shown state between recompositions.
 */
internal class WorkspaceItemContextMenuPopupModifierWrapClosure1x3x1(
  private val actionContextCollector: ActionContextCollector,
  private val modifier: WorkspaceItemContextMenuPopupModifier,
  private val popupShownState: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(popupContext: ElnoviaContext) {
    with(popupContext) {
      val menuActionContext = actionContextCollector.collectActionContext().put(WorkspaceTreeDataKeys.cursorTreeItem, modifier.workspaceItem)
      val selectedItems = menuActionContext[WorkspaceTreeDataKeys.selectedTreeItems] ?: emptyList()
      // If the clicked item is part of the selection, the menu targets the files of all selected
      // items. Otherwise it targets only the clicked item's file. For example, with A and B
      // selected, right-clicking B gives the files of A and B, while right-clicking C gives only
      // C's file. Items without a context file are dropped.
      val selectedFiles = if (modifier.workspaceItem in selectedItems) selectedItems.mapNotNull { item ->
        if (item == modifier.workspaceItem) modifier.workspaceItem.contextFile
        else item.contextFile
      }
      else listOfNotNull(modifier.workspaceItem.contextFile)
      val menuActionContextWithFiles = menuActionContext.put(FleetDataKeys.files, selectedFiles)
      // Navigation data is added only for non-expandable items when the options allow navigation.
      // It yields an empty list when the item has no file address.
      val menuActionContextWithSelection =
        if (modifier.filesTreeOptions.allowNavigation && !modifier.workspaceItem.expandable) menuActionContextWithFiles.put(NavigationDataKeys.navigationData, NavigationData(requestFocus = false) { _ ->
          listOfNotNull(modifier.workspaceItem.contextFile?.fileAddress?.let { location(it) }?.toNavigationParams())
        })
        else menuActionContextWithFiles
      // Every context action closes the popup by resetting the shown state. The entries are made with them, so that the
      // item's own actions (New File, Rename) are there whether or not the tree has a cursor.
      val actions = createWorkspaceItemContextActions(modifier.filesTreeOptions) {
        popupShownState.update { false }
      }
      // Each action is added under the contextActions key in the order the list returns them.
      val menuActionContextWithActions = actions.fold(menuActionContextWithSelection) { context, action ->
        context.put(CommonDataKeys.contextActions, action, CommonDataKeys.contextActions)
      }
      val entries = with(modifier.workspaceItem.root) { menuItems(modifier.workspaceItem, menuActionContextWithActions) }
      if (entries.isNotEmpty()) {
        // With keyboard selection the focused menu keeps exposing the clicked item's file data
        val contentModifier = if (querySettingsKey(FleetFrontendSettingsKeys.filesKeyboardNavigation) == FilesKeyboardNavigation.Select) {
          // Recomputes the cursor, the files and the navigation data from the focus context's own
          // selection, so focused menu content reports the same targets as the menu.
          Modifier.focusData {
            put(WorkspaceTreeDataKeys.cursorTreeItem, modifier.workspaceItem)
            val selectedFilesFollowingFocus = (get(WorkspaceTreeDataKeys.selectedTreeItems) ?: emptyList()).let { selectedItems ->
              if (modifier.workspaceItem in selectedItems) selectedItems.mapNotNull { item ->
                if (item == modifier.workspaceItem) modifier.workspaceItem.contextFile
                else item.contextFile
              }
              else listOfNotNull(modifier.workspaceItem.contextFile)
            }
            put(FleetDataKeys.files, selectedFilesFollowingFocus)
            if (modifier.filesTreeOptions.allowNavigation && !modifier.workspaceItem.expandable) {
              put(NavigationDataKeys.navigationData, NavigationData(requestFocus = false) { _ ->
                listOfNotNull(modifier.workspaceItem.contextFile?.fileAddress?.let { location(it) }?.toNavigationParams())
              })
            }
          }
        } else Modifier
        val finalContentModifier = contentModifier.widthIn(min = 220.dp)
        Menu(entries, finalContentModifier.contextActions(actions), onDismiss = { popupShownState.update { false } })
      }
      else {
        // Clearing the origin runs in a SideEffect, so the state changes only after composition
        // succeeds, not while composing.
        SideEffect {
          modifier.menuOriginState.update { null }
        }
      }
    }
  }
}
