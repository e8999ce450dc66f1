/*
 * Represents a folder inside a project in the solution tree. Only project folders and project
 * files can be dropped onto it, and accepted drops are handed to `regularMove` with this folder as
 * the destination. The icon is fixed. The context menu matches the file item's, except that a
 * modifications group replaces the explicit rename/delete entries and no dependency entries are
 * offered. `contextActions` lists creation, delete, rename and clipboard actions.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.api.FileAddress
import fleet.compose.theme.components.MenuItem
import fleet.frontend.localPluginScope
import fleet.frontend.filetree.extension.internal.filesTreeExtensionMenuItems
import fleet.frontend.ui.components.ActionMenuItem
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.copyFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.cutFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.editActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.modificationsActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFileContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newFolderContextAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.newItemsActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.pasteFileAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.showActions
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewDeleteAction
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.solutionViewRenameItemAction

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ThemeKey

open class SolutionViewProjectFolderTreeItem(
  node: ProjectModelNodeEntity,
  view: SolutionView,
  parent: SolutionViewTreeItem?,
  address: FileAddress,
) : SolutionViewCommonTreeItemWithRename(node, view, parent, address),
  SolutionViewTreeItemWithLocation,
  SolutionViewTreeItemWithDnD,
  SolutionViewTreeItemWithDelete,
  SolutionViewTreeItemWithCustomIcon {
  /**
   * Subclasses of either item type pass this check too, because both classes are open. Items of
   * any other kind, such as dependencies, are refused.
   */
  override fun accept(item: SolutionViewTreeItemWithDnD): Boolean {
    return item is SolutionViewProjectFolderTreeItem || item is SolutionViewProjectFileTreeItem
  }

  override suspend fun moveInside(context: ActionContext, item: List<SolutionViewTreeItemWithDnD>, cut: Boolean) {
    // The folder passes both itself as the target tree item and its model node. `cut` is forwarded
    // unchanged, so the caller's choice between cut and copy decides the operation.
    regularMove(context, this, node, item, cut)
  }

  /**
   * Fixed and independent of the address, unlike the file item's icon.
   */
  override val icon: ThemeKey<String> get() = SolutionViewIcons.projectFolder

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> {
    // No plugin scope is read here, because every group is built from `actionContext` alone.
    return newItemsActions(actionContext) +
      MenuItem.Separator +
      listOfNotNull(ActionMenuItem(DotnetActionId.RunTests.id, actionContext)) +
      MenuItem.Separator +
      showActions(actionContext) +
      MenuItem.Separator +
      modificationsActions(actionContext) +
      MenuItem.Separator +
      editActions(actionContext) +
      MenuItem.Separator +
      filesTreeExtensionMenuItems(actionContext)
  }

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> {
    val pluginScope = localPluginScope.current
    // Same as the file item's list without the two dependency actions, so a folder offers no
    // dependency actions.
    return listOf(
      newFileContextAction(pluginScope),
      newFolderContextAction(pluginScope),
      solutionViewDeleteAction(pluginScope),
      solutionViewRenameItemAction(pluginScope),
      cutFileAction,
      pasteFileAction(pluginScope),
      copyFileAction,
    )
  }

  /**
   * Returns the fixed folder icon for every `newName`.
   */
  override fun calculateIcon(newName: String): ThemeKey<String>? = icon
}
